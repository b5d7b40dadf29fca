/*
 * A coordination-message consumer that can also be called directly with a message body and returns
 * an ApiResult.
 */
package kd.tdc.tlmg.mservice.api;

import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.tdc.tdcs.mservice.api.ICoordinationConsumer;

public interface ITalentFileApiService extends ICoordinationConsumer {
    ApiResult doCustomService(Map<String, Object> messageBody);
}
