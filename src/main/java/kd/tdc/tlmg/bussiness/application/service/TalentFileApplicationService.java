/*
 * Keeps talent files (tlmg_talentfile) in step with employees' assignments (hrpi_empposorgrel) and
 * job records (hrpi_empjobrel), using three data helpers held per instance. Creation adds a file
 * only for an employee and bu pair that has no valid file yet; validEmployeeBus collects the pairs
 * already covered. Update, invalidation and job-level changes load the valid files, set the new
 * values and save each one, then return the saved ids. The public loaders are also used by
 * TalentManageApplicationService to create files per employee.
 */
package kd.tdc.tlmg.bussiness.application.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.tdcs.common.util.CommonUtils;

/**
 * @description: 人才档案应用服务
 */
public class TalentFileApplicationService {
    /**
     * Value of "enable" on a valid file. Invalidation writes "0", and every valid-file query
     * filters on this value.
     */
    private static final String VALID = "1";

    private final HRBaseServiceHelper empPosOrgRelHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
    private final HRBaseServiceHelper empjobrelHelper = new HRBaseServiceHelper("hrpi_empjobrel");
    private final HRBaseServiceHelper talentFileHelper = new HRBaseServiceHelper("tlmg_talentfile");

    /**
     * Maps each found assignment id to true when its employee already has a valid file in the same
     * bu. Ids that match no assignment are left out, and duplicate ids collapse to one entry. The
     * LinkedHashMap keeps the order in which the assignments were loaded.
     */
    public HRMServiceResult checkSameBuTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        DynamicObject[] empPosOrgRels = loadEmpPosOrgRels("id", expIdList);
        Set<List<Long>> validEmployeeBus = validEmployeeBus(empPosOrgRels);
        Map<Long, Boolean> result = new LinkedHashMap<>();
        for (DynamicObject empPosOrgRel : empPosOrgRels) {
            result.put(empPosOrgRel.getLong("id"), validEmployeeBus.contains(employeeBu(empPosOrgRel)));
        }
        return HRMServiceResult.success(result);
    }

    /**
     * Returns the ids of the files created in this call only. Assignments whose pair was already
     * covered contribute nothing.
     */
    public HRMServiceResult createTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        List<DynamicObject> talentFiles = createTalentFiles(loadEmpPosOrgRels("id", expIdList));
        return HRMServiceResult.success(talentFiles.stream().map(talentFile -> talentFile.get("id")).collect(Collectors.toList()));
    }

    // one new valid file for each employee and bu that has none yet
    public List<DynamicObject> createTalentFiles(DynamicObject[] empPosOrgRels) {
        // The set starts with the pairs that already have a valid file. The add below also records
        // each pair created in this loop. So two assignments of one employee in one bu, given in
        // one call, yield a single file, linked to whichever assignment loads first.
        Set<List<Long>> takenEmployeeBus = validEmployeeBus(empPosOrgRels);
        List<DynamicObject> talentFiles = new ArrayList<>();
        for (DynamicObject empPosOrgRel : empPosOrgRels) {
            if (takenEmployeeBus.add(employeeBu(empPosOrgRel))) {
                // The new file copies employee, bu, position and the assignment id from the
                // assignment. It gets no job level or grade here; changeEmpjobrel sets those
                // later.
                DynamicObject talentFile = talentFileHelper.generateEmptyDynamicObject();
                talentFile.set("employee", empPosOrgRel.get("employee"));
                talentFile.set("bu", empPosOrgRel.get("bu"));
                talentFile.set("empposorgrel", empPosOrgRel.get("id"));
                talentFile.set("position", empPosOrgRel.get("position"));
                talentFile.set("enable", VALID);
                // createTalentFileByEmpPosOrgRel reads the new file's id from this object after
                // the save.
                talentFileHelper.save(talentFile);
                talentFiles.add(talentFile);
            }
        }
        return talentFiles;
    }

    public HRMServiceResult updateTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        // Passing null leaves each file's msgsubno as it was; only the message path sets it.
        return HRMServiceResult.success(updateTalentFiles(expIdList, null));
    }

    // the valid files linked to the assignments take their bu, position and any msgSubNo
    public List<Long> updateTalentFiles(List<Long> expIdList, String msgSubNo) {
        List<Long> ids = new ArrayList<>();
        // Runs one query per assignment. Only files linked through empposorgrel are changed, so
        // other files of the same employee keep their bu. An id with no stored assignment adds
        // nothing to the result.
        for (DynamicObject empPosOrgRel : loadEmpPosOrgRels("id", expIdList)) {
            for (DynamicObject talentFile : loadValidTalentFiles("empposorgrel", List.of(empPosOrgRel.getLong("id")))) {
                talentFile.set("bu", empPosOrgRel.get("bu"));
                talentFile.set("position", empPosOrgRel.get("position"));
                if (msgSubNo != null) {
                    talentFile.set("msgsubno", msgSubNo);
                }
                ids.add(save(talentFile));
            }
        }
        return ids;
    }

    /**
     * Looks up valid files by assignment id directly, without loading the assignments. Files that
     * are already invalid are skipped, so the ids returned are only the files switched now.
     */
    public HRMServiceResult invalidTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject talentFile : loadValidTalentFiles("empposorgrel", expIdList)) {
            // Once the file is set to "0", validEmployeeBus no longer counts its pair. A later
            // create for the same employee and bu therefore makes a new file.
            talentFile.set("enable", "0");
            ids.add(save(talentFile));
        }
        return HRMServiceResult.success(ids);
    }

    /**
     * Loads the job record named by recordId and copies its joblevel and jobgrade onto every valid
     * file of that employee, across all bus. For example, record 91 of employee 2 with level 7 and
     * grade 3 changes each of employee 2's valid files to 7 and 3. It fails when the record is
     * missing or the employee has no valid file.
     */
    public ApiResult changeEmpjobrel(Map<String, Object> msgContent) {
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        DynamicObject[] empjobrels = empjobrelHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", recordId)});
        if (empjobrels.length == 0) {
            return ApiResult.fail(ResManager.getLocaleString("任职记录不存在。", "TalentFileApplicationService_0", "tdc-tlmg-mservice").toString());
        }
        DynamicObject empjobrel = empjobrels[0];
        DynamicObject[] talentFiles = loadValidTalentFiles("employee", List.of(empjobrel.getLong("employee")));
        if (talentFiles.length == 0) {
            return ApiResult.fail(ResManager.getLocaleString("该员工没有有效的人才档案。", "TalentFileApplicationService_1", "tdc-tlmg-mservice").toString());
        }
        List<Long> ids = new ArrayList<>();
        for (DynamicObject talentFile : talentFiles) {
            talentFile.set("joblevel", empjobrel.get("joblevel"));
            talentFile.set("jobgrade", empjobrel.get("jobgrade"));
            ids.add(save(talentFile));
        }
        return ApiResult.success(CommonUtils.getLocaleString("人才档案%s已调整为职级%s、职等%s。", "TalentFileApplicationService_2",
                "tdc-tlmg-mservice", ids, empjobrel.get("joblevel"), empjobrel.get("jobgrade")));
    }

    /**
     * Public so that batch creation can load assignments by "employee" instead of by "id". The
     * property is compared with "in" against the given values.
     */
    public DynamicObject[] loadEmpPosOrgRels(String property, Collection<Long> values) {
        return empPosOrgRelHelper.loadDynamicObjectArray(new QFilter[]{new QFilter(property, "in", values)});
    }

    /**
     * A file has to match both filters: the property must be in the values, and the file must be
     * valid.
     */
    private DynamicObject[] loadValidTalentFiles(String property, Collection<Long> values) {
        return talentFileHelper.loadDynamicObjectArray(new QFilter[]{new QFilter(property, "in", values), new QFilter("enable", "=", VALID)});
    }

    /**
     * Returns the id after saving so callers can collect the ids of the files they changed.
     */
    private long save(DynamicObject talentFile) {
        talentFileHelper.save(talentFile);
        return talentFile.getLong("id");
    }

    /**
     * Collects the employee and bu pairs of the valid files belonging to the employees of these
     * assignments. Each pair comes from a stored file, not from the assignments. An empty array
     * gives an empty "in" list and so an empty set.
     */
    private Set<List<Long>> validEmployeeBus(DynamicObject[] empPosOrgRels) {
        List<Long> employees = Arrays.stream(empPosOrgRels).map(empPosOrgRel -> empPosOrgRel.getLong("employee")).collect(Collectors.toList());
        return Arrays.stream(loadValidTalentFiles("employee", employees)).map(TalentFileApplicationService::employeeBu)
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * List.of compares by content, so two pairs with the same employee and bu are equal in the
     * HashSet.
     */
    private static List<Long> employeeBu(DynamicObject object) {
        return List.of(object.getLong("employee"), object.getLong("bu"));
    }
}
