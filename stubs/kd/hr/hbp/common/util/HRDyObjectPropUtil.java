// Stand-in for the HR base platform's data-object property helper.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDyObjectPropUtil {
    public static String getString(DynamicObject object, String property) {
        return object.getString(property);
    }
}
