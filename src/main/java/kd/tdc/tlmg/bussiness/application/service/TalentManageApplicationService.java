/*
 * Generates talent files for a list of employees in slices of batchSize. For each slice it loads
 * the employees' assignments and passes them to createTalentFiles. An employee counts as a success
 * when at least one new file was made for them. Every other listed employee goes to fail,
 * including those whose pairs were already covered.
 */
package kd.tdc.tlmg.bussiness.application.service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @description: 人才档案管理应用服务
 */
public class TalentManageApplicationService {

    // success: the employees that got a new file; fail: the others
    public Map<String, Object> batchNew(List<Long> employeeIdList, int batchSize) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        Set<Long> success = new LinkedHashSet<>();
        // batchSize must be at least 1, since from only advances by batchSize. For example, 5 ids
        // with batchSize 2 give the slices [0,2), [2,4) and [4,5).
        for (int from = 0; from < employeeIdList.size(); from += batchSize) {
            List<Long> batch = employeeIdList.subList(from, Math.min(from + batchSize, employeeIdList.size()));
            DynamicObject[] empPosOrgRels = talentFileApplicationService.loadEmpPosOrgRels("employee", batch);
            // Each slice checks the files saved so far, so a pair covered in an earlier slice is
            // not created twice.
            for (DynamicObject talentFile : talentFileApplicationService.createTalentFiles(empPosOrgRels)) {
                success.add(talentFile.getLong("employee"));
            }
        }
        // removeAll drops every copy of a successful id. An id listed twice that got no file stays
        // twice in fail, while success, being a set, holds each id once.
        List<Long> fail = new ArrayList<>(employeeIdList);
        fail.removeAll(success);
        return Map.of("success", new ArrayList<>(success), "fail", fail);
    }
}
