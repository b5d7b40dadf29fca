/*
 * Applies a talent-file change through MsgSubApplicationService.changeInPerService, reached by two
 * routes. doCustomService passes the request body straight through and returns the service's
 * ApiResult. consumeMsg deserializes a coordination message and adds the message's msgsubno to the
 * content. It then locks on recordId with a 60-second wait and maps the outcome into
 * coordinationMap. In its finally block it always calls TDCConsumerServiceHelper.callBackResult
 * with that map.
 */
package kd.tdc.tlmg.mservice.openapi;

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
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.tdc.tdcs.bussiness.servicehelper.TDCConsumerServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tlmg.bussiness.application.external.MsgSubApplicationService;
import kd.tdc.tlmg.mservice.api.ITalentFileApiService;

/**
 * @description: 人才档案变更服务类
 */
public class ChangeTalentFiles extends AbstractBillWebApiPlugin implements ITalentFileApiService {

    private static final Log LOG = LogFactory.getLog(ChangeTalentFiles.class);


    @Override
    public ApiResult doCustomService(Map<String, Object> messageBody) {
        // The synchronous route takes no lock, adds no msgsubno and lets exceptions propagate to
        // the caller.
        MsgSubApplicationService msgSubService = new MsgSubApplicationService();
        return msgSubService.changeInPerService(messageBody);

    }

    @Override
    public void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        @SuppressWarnings("unchecked")
        Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        LOG.info("ChangeTalentFiles-msgContent:{}", msgContent);
        // Parsed as in EmpjobrelApiService: a Long or a numeric string works, and a missing key
        // throws before any lock or callback.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        String msgSubNo = HRDyObjectPropUtil.getString(coordinationMsg, "msgsubno");
        // Writes into the deserialized map, overwriting any msgsubno already in the content, so
        // changeInPerService sees it alongside the original fields.
        msgContent.put("msgsubno", msgSubNo);
        // The prefix differs from EmpjobrelApiService's. The same recordId can be processed by
        // both consumers at once.
        DLock lock = DLock.create(MessageFormat.format("ChangeTalentFiles_{0}", recordId));// 锁
        try {
            if (lock.tryLock(60000)) {
                MsgSubApplicationService msgSubService = new MsgSubApplicationService();
                ApiResult apiResult = msgSubService.changeInPerService(msgContent);
                Object data = apiResult.getData();
                if (apiResult.getSuccess()) {
                    // On success, a LocaleString in data is preferred, falling back to the
                    // message. EmpjobrelApiService instead always formats data into a fixed
                    // success text.
                    if (data instanceof LocaleString) {
                        buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS, (LocaleString) data);
                    } else {
                        buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS, apiResult.getMessage());
                    }
                } else {
                    // Failure uses the same precedence as success: LocaleString data first,
                    // otherwise the message string.
                    if (!(data instanceof LocaleString)) {
                        buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, apiResult.getMessage());
                    } else {
                        buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, (LocaleString) data);
                    }
                }
            } else {
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.getLocaleString("请勿频繁点击，稍后重试。", "ChangeTalentFiles_1", "tdc-tlmg-mservice"));
            }
        } catch (Exception exception) {
            // Any exception becomes a FALSE result with a generic change-failed text. The detail
            // goes only to the log.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.getLocaleString("人才档案变更异常。", "ChangeTalentFiles_2", "tdc-tlmg-mservice"));
            LOG.error("ChangeTalentFiles###consumeMsg###exception:", exception);
        } finally {
            LOG.info("ChangeTalentFiles###consumeMsg###coordinationMap:{}", coordinationMap);
            // Sends the filled result map back for every outcome inside the try, then releases the
            // lock.
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            lock.unlock();
        }
    }
}
