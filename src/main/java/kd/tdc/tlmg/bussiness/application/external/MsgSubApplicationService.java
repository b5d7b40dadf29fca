/*
 * Turns a change message for one assignment into talent-file updates and an ApiResult. It reads
 * recordId and msgsubno from the message body and hands them to updateTalentFiles. It returns a
 * fail result when no valid file is linked to that assignment, and otherwise a success text
 * listing the changed file ids.
 */
package kd.tdc.tlmg.bussiness.application.external;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.tdc.tdcs.common.util.CommonUtils;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

/**
 * @description: 人才档案变更外部应用服务
 */
public class MsgSubApplicationService {

    public ApiResult changeInPerService(Map<String, Object> messageBody) {
        // String.valueOf followed by parseLong accepts either a Long or a numeric String, so 11L
        // and "11" give the same id. A missing recordId becomes "null", and parseLong then throws
        // NumberFormatException instead of producing a fail result.
        long recordId = Long.parseLong(String.valueOf(messageBody.get("recordId")));
        List<Long> ids = new TalentFileApplicationService().updateTalentFiles(List.of(recordId), (String) messageBody.get("msgsubno"));
        // The list is also empty when the assignment id matches no stored assignment, so both
        // cases give this one message.
        if (ids.isEmpty()) {
            return ApiResult.fail(ResManager.getLocaleString("任职经历没有关联的有效人才档案。", "MsgSubApplicationService_0", "tdc-tlmg-mservice").toString());
        }
        return ApiResult.success(CommonUtils.getLocaleString("人才档案%s已变更。", "MsgSubApplicationService_1", "tdc-tlmg-mservice", ids));
    }
}
