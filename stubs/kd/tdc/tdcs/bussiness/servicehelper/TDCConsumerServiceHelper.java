// Stand-in for the coordination centre's callback: sets the result's entries on the message, so
// that the sender can read the outcome back.
package kd.tdc.tdcs.bussiness.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TDCConsumerServiceHelper {
    public static void callBackResult(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        coordinationMap.forEach(coordinationMsg::set);
    }
}
