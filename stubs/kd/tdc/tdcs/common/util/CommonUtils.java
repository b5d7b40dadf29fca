// Stand-in for the coordination app's text helper: the text formatted with the args.
package kd.tdc.tdcs.common.util;

import kd.bos.dataentity.entity.LocaleString;

public class CommonUtils {
    public static LocaleString getLocaleString(String text, String resId, String project, Object... args) {
        return new LocaleString(String.format(text, args));
    }
}
