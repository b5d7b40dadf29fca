/*
 * Exposes talent-file operations to other services, creating a new application service object on
 * every call. batchGenerateTalentFile passes employee ids to
 * TalentManageApplicationService.batchNew with a fixed batch size. The three EmpPosOrgRel methods
 * forward id lists to TalentFileApplicationService. They turn any exception into
 * HRMServiceResult.fail carrying the exception's message, so callers receive a result instead of a
 * throw. Only creation is serialized: it takes one fixed-name distributed lock without waiting, so
 * a concurrent creation call fails immediately instead of queueing.
 */
package kd.tdc.tlmg.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;
import kd.tdc.tlmg.bussiness.application.service.TalentManageApplicationService;
import kd.tdc.tlmg.mservice.api.ITalentFileService;

/**
 * @description:人才档案外部接口类
 */
public class TalentFileService implements ITalentFileService {

    private static final Log LOG = LogFactory.getLog(TalentFileService.class);

    /**
     * Passed as the second argument of batchNew.
     */
    private final static int BATCH_CREATE_TALENTFILE_LENGTH = 1000;// 批量创建大小

    @Override
    public Map<String, Object> batchGenerateTalentFile(List<Long> employeeIdList) {
        // Not wrapped in a try block, so unlike the other methods, exceptions from batchNew reach
        // the caller.
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        return talentManageApplicationService.batchNew(employeeIdList, BATCH_CREATE_TALENTFILE_LENGTH);
    }

    @Override
    public HRMServiceResult checkSameBuTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        LOG.info("checkSameBuTalentFileByEmpPosOrgRel###expIdList:{}", expIdList);
        try {
            return talentFileApplicationService.checkSameBuTalentFileByEmpPosOrgRel(expIdList);
        } catch (Exception exception) {
            LOG.error("checkSameBuTalentFileByEmpPosOrgRel###error: ", exception);
            // getMessage may be null, in which case the failure result carries no text.
            return HRMServiceResult.fail(exception.getMessage());
        }

    }

    @Override
    public HRMServiceResult createTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        LOG.info("createTalentFileByEmpPosOrgRel###expIdList:{}", expIdList);
        // The lock name is constant, not derived from the ids. Any two creation calls exclude each
        // other even when their id lists do not overlap, as does any other code using this name.
        DLock lock = DLock.create("cache_tlmg_batchopguide_batchnewfile_lock");
        // Called without a wait time, unlike the 60-second waits in the message consumers.
        if (lock.tryLock()) {
            try {
                return talentFileApplicationService.createTalentFileByEmpPosOrgRel(expIdList);
            } catch (Exception exception) {
                LOG.error("createTalentFileByEmpPosOrgRel###error: ", exception);
                return HRMServiceResult.fail(exception.getMessage());
            } finally {
                // Reached only after the lock was acquired. It releases the lock whether creation
                // returns or throws.
                lock.unlock();
            }
        }
        // Reached only when tryLock returned false; nothing is created and the caller gets a fail
        // result.
        LOG.error("createTalentFileByEmpPosOrgRel##lock is occupied.");
        return HRMServiceResult.fail("lock is occupied.");
    }

    @Override
    public HRMServiceResult updateTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        LOG.info("updateTalentFileByEmpPosOrgRel###expIdList:{}", expIdList);
        try {
            // Runs without a lock, so concurrent updates for overlapping ids are not serialized
            // here.
            return talentFileApplicationService.updateTalentFileByEmpPosOrgRel(expIdList);
        } catch (Exception exception) {
            LOG.error("updateTalentFileByEmpPosOrgRel###error: ", exception);
            return HRMServiceResult.fail(exception.getMessage());
        }


    }

    @Override
    public HRMServiceResult invalidTalentFileByEmpPosOrgRel(List<Long> expIdList) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        LOG.info("invalidTalentFileByEmpPosOrgRel###expIdList:{}", expIdList);
        try {
            // Also unlocked, with the same exception-to-fail conversion as update.
            return talentFileApplicationService.invalidTalentFileByEmpPosOrgRel(expIdList);
        } catch (Exception exception) {
            LOG.error("invalidTalentFileByEmpPosOrgRel###error: ", exception);
            return HRMServiceResult.fail(exception.getMessage());
        }
    }
}
