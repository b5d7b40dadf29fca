// Stand-in for the coordination app's consumer contract: consumes a message and fills its result map.
package kd.tdc.tdcs.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

public interface ICoordinationConsumer {
    void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap);

    default void buildResultMap(Map<String, Object> coordinationMap, CoordTaskStatusEnum status, LocaleString msg) {
        buildResultMap(coordinationMap, status, msg.toString());
    }

    default void buildResultMap(Map<String, Object> coordinationMap, CoordTaskStatusEnum status, String msg) {
        coordinationMap.put("status", status);
        coordinationMap.put("msg", msg);
    }
}
