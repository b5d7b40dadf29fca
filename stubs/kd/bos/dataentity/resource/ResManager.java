// Stand-in for the platform's resource manager: gives the text as it is written.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {
    public static LocaleString getLocaleString(String text, String resId, String project) {
        return new LocaleString(text);
    }
}
