/*
 * Runs the talent-file jobs through TalentFileService and the two message consumers against the
 * shared stores, then checks the saved files. JUnit builds a new instance per test, so each test
 * draws a fresh employee and two fresh assignment ids from a static counter. This keeps its
 * records out of the other tests' queries. filed() sets up the usual start, with two files in bu 1
 * and bu 2, and file() loads the single file linked to an assignment.
 */
package kd.tdc.tlmg.mservice;

import static kd.tdc.tlmg.example.TalentFileExample.consume;
import static kd.tdc.tlmg.example.TalentFileExample.seed;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tlmg.mservice.openapi.ChangeTalentFiles;

class TalentFileJobsTest {
    /**
     * Starts far above the small ids that TalentFileExample seeds.
     */
    private static final AtomicLong IDS = new AtomicLong(1_000_000L);
    private final TalentFileService service = new TalentFileService();
    private final long employee = id(), first = id(), second = id();

    private static long id() {
        return IDS.incrementAndGet();
    }

    /**
     * Seeds with a bu and no position, then returns the id so calls can be nested in a list.
     * Seeding an existing id again replaces that assignment, and the tests use this to move an
     * assignment to another bu.
     */
    private static long assignment(long id, long employee, long bu) {
        seed("hrpi_empposorgrel", id, employee, "bu", bu);
        return id;
    }

    // the test's employee gets assignments first and second in bu 1 and 2, with their files
    private List<Long> filed() {
        List<Long> ids = List.of(assignment(first, employee, 1L), assignment(second, employee, 2L));
        service.createTalentFileByEmpPosOrgRel(ids);
        return ids;
    }

    /**
     * Fails the test when zero or several files are linked to the assignment, whatever their
     * enable value.
     */
    private static DynamicObject file(long empPosOrgRel) {
        DynamicObject[] files = new HRBaseServiceHelper("tlmg_talentfile").loadDynamicObjectArray(new QFilter[]{new QFilter("empposorgrel", "=", empPosOrgRel)});
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    void batchGenerateCreatesFilesPerEmployeeAndBu() {
        long other = id(), none = id();
        assignment(first, employee, 1L);
        assignment(second, employee, 2L);
        assignment(id(), other, 1L);
        Map<String, Object> result = service.batchGenerateTalentFile(List.of(employee, other, none));
        assertEquals(List.of(employee, other), result.get("success"));
        assertEquals(List.of(none), result.get("fail"));
        assertEquals(2L, file(second).getLong("bu"));
    }

    @Test
    void checkTellsWhichAssignmentsHaveAValidSameBuFile() {
        filed();
        long unfiled = assignment(id(), id(), 1L);
        assertEquals(Map.of(first, true, unfiled, false), service.checkSameBuTalentFileByEmpPosOrgRel(List.of(first, unfiled)).getData());
    }

    // two assignments of one employee in one bu give one file; an invalid file is not counted
    @Test
    void createAndInvalidKeepOneValidFilePerEmployeeAndBu() {
        long other = assignment(id(), id(), 1L);
        // second shares first's employee and bu, so only first and other get files, in that order.
        Object created = service.createTalentFileByEmpPosOrgRel(List.of(assignment(first, employee, 1L), assignment(second, employee, 1L), other)).getData();
        assertEquals(List.of(file(first).get("id"), file(other).get("id")), created);
        // Only first's file is returned, because second never had one.
        assertEquals(List.of(file(first).get("id")), service.invalidTalentFileByEmpPosOrgRel(List.of(first, second)).getData());
        assertEquals("0", file(first).get("enable"));
        // With first's file invalid the pair is free again, so this creates a new valid file
        // linked to second.
        service.createTalentFileByEmpPosOrgRel(List.of(second));
        assertEquals("1", file(second).get("enable"));
    }

    @Test
    void createFailsWhileTheCreationLockIsHeld() {
        DLock lock = DLock.create("cache_tlmg_batchopguide_batchnewfile_lock");
        assertTrue(lock.tryLock());
        assertEquals("lock is occupied.", service.createTalentFileByEmpPosOrgRel(List.of(assignment(first, employee, 1L))).getMessage());
        // Released before the check, so that later creations in the same run are not refused.
        lock.unlock();
        assertEquals(Map.of(first, false), service.checkSameBuTalentFileByEmpPosOrgRel(List.of(first)).getData());
    }

    @Test
    void updateFollowsTheAssignments() {
        filed();
        assignment(first, employee, 3L);
        assignment(second, employee, 4L);
        service.updateTalentFileByEmpPosOrgRel(List.of(first, second));
        assertEquals(3L, file(first).getLong("bu"));
        assertEquals(4L, file(second).getLong("bu"));
    }

    @Test
    void exceptionsComeBackAsFailResults() {
        filed();
        assertFalse(service.checkSameBuTalentFileByEmpPosOrgRel(null).isSuccess());
        assertFalse(service.createTalentFileByEmpPosOrgRel(null).isSuccess());
        assertFalse(service.updateTalentFileByEmpPosOrgRel(null).isSuccess());
        assertFalse(service.invalidTalentFileByEmpPosOrgRel(null).isSuccess());
    }

    @Test
    void empjobrelMessageSetsTheLevelOnEveryValidFile() {
        filed();
        seed("hrpi_empjobrel", first, employee, "joblevel", 7L);
        assertEquals(CoordTaskStatusEnum.SUCCESS, consume(new EmpjobrelApiService(), String.valueOf(first)).get("status"));
        assertEquals(7L, file(first).getLong("joblevel"));
        assertEquals(7L, file(second).getLong("joblevel"));
    }

    @Test
    void messagesOfAMissingOrNoRecord() {
        assertEquals(CoordTaskStatusEnum.FALSE, consume(new EmpjobrelApiService(), first).get("status"));
        assertThrows(NumberFormatException.class, () -> consume(new ChangeTalentFiles(), null));
    }

    @Test
    void webApiChangeMovesOnlyTheLinkedFile() {
        filed();
        assignment(first, employee, 4L);
        assertTrue(new ChangeTalentFiles().doCustomService(Map.of("recordId", first)).getSuccess());
        assertEquals(4L, file(first).getLong("bu"));
        assertEquals(2L, file(second).getLong("bu"));
    }

    @Test
    void changeMessageAppliesTheAssignmentAndMsgSubNo() {
        filed();
        assignment(first, employee, 5L);
        assertEquals(CoordTaskStatusEnum.SUCCESS, consume(new ChangeTalentFiles(), first).get("status"));
        assertEquals(5L, file(first).getLong("bu"));
        assertEquals("SUB-" + first, file(first).get("msgsubno"));
    }
}
