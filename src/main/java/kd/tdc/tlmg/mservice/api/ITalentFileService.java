/*
 * Contract for the talent-file jobs, keyed by employee ids or assignment ids. Batch generation
 * returns a success/fail map, and the other jobs return an HRMServiceResult.
 */
package kd.tdc.tlmg.mservice.api;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.mservice.HRMServiceResult;

public interface ITalentFileService {
    Map<String, Object> batchGenerateTalentFile(List<Long> employeeIdList);

    HRMServiceResult checkSameBuTalentFileByEmpPosOrgRel(List<Long> expIdList);

    HRMServiceResult createTalentFileByEmpPosOrgRel(List<Long> expIdList);

    HRMServiceResult updateTalentFileByEmpPosOrgRel(List<Long> expIdList);

    HRMServiceResult invalidTalentFileByEmpPosOrgRel(List<Long> expIdList);
}
