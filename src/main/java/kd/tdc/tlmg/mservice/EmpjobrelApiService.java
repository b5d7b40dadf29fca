/*
 * Consumes a coordination message whose content is a Base64-serialized map and applies the
 * employment-record change it describes through TalentFileApplicationService.changeEmpjobrel. The
 * map's "recordId" names a distributed lock, so messages for the same record are handled one at a
 * time. Every outcome is written into coordinationMap through buildResultMap: success, business
 * failure, lock timeout or exception. The result is then sent back through
 * TDCConsumerServiceHelper.callBackResult in the finally block.
 */
package kd.tdc.tlmg.mservice;

import java.text.MessageFormat;
import java.util.Map;

import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tdc.tdcs.bussiness.servicehelper.TDCConsumerServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.common.util.CommonUtils;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;
import kd.tdc.tlmg.mservice.api.IEmpjobrelApiService;

/**
 * @description:异步监听产生任职记录变更接口服务类
 */
public class EmpjobrelApiService extends AbstractBillWebApiPlugin implements IEmpjobrelApiService {
    private static final Log LOG = LogFactory.getLog(EmpjobrelApiService.class);

    @Override
    @SuppressWarnings("unchecked")
    public void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        // The unchecked cast runs before the try block. A payload that does not deserialize to a
        // map throws out of consumeMsg without any result callback.
        Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        LOG.info("EmpjobrelApiService-msgContent:{}", msgContent);
        // String.valueOf accepts both a Long and a numeric string, so 123L and "123" both give
        // 123. A missing key gives "null", which throws NumberFormatException before the lock is
        // created.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        // MessageFormat applies the default locale's number grouping, so recordId 1234567 produces
        // a name like EmpjobrelApiService_1,234,567. Any other code locking this record must
        // format the name the same way.
        DLock lock = DLock.create(MessageFormat.format("EmpjobrelApiService_{0}", recordId));// 锁
        try {
            // Waits up to 60000 ms for another consumer of the same record to release the lock. On
            // timeout the result is FALSE with the retry-later message.
            if (lock.tryLock(60000)) {
                ApiResult apiResult = talentFileApplicationService.changeEmpjobrel(msgContent);
                if (apiResult.getSuccess()) {
                    // The service's data object fills the %s placeholder of the success text.
                    buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS, CommonUtils.getLocaleString(
                            "人才档案职级职等调整处理成功。具体描述：%s",
                            "EmpjobrelApiService_0",
                            "tdc-tlmg-mservice", apiResult.getData()));
                } else {
                    // On failure, a LocaleString in data takes precedence over the plain message
                    // string.
                    if (!(apiResult.getData() instanceof LocaleString)) {
                        buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, apiResult.getMessage());
                    } else {
                        buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, (LocaleString) apiResult.getData());
                    }
                }
            } else {
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.getLocaleString("请勿频繁点击，稍后重试。", "EmpjobrelApiService_1", "tdc-tlmg-mservice"));
            }
        } catch (Exception exp) {
            // Exceptions are recorded as a FALSE result and not rethrown, so the callback in
            // finally still reports an outcome.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.getLocaleString("人才档案职级职等调整异常失败。", "EmpjobrelApiService_2", "tdc-tlmg-mservice"));
            LOG.error("EmpjobrelApiService###consumeMsg### Exception", exp);
        } finally {
            LOG.info("EmpjobrelApiService####coordinationMap:{}", coordinationMap);
            // The result map is complete by this point on every path. The callback runs before the
            // lock is released.
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            lock.unlock();
        }
        // Reached after every path through the try, because the catch swallows exceptions.
        LOG.info("EmpjobrelApiService-consumer-msg-finished:msgNumber={}", coordinationMsg.get("number"));
    }
}
