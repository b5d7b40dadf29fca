// The start: stands for the platform that creates this module's services. It seeds records in the
// stand-in data service, runs each job once and prints what comes back.
package kd.tdc.tlmg.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.mservice.api.ICoordinationConsumer;
import kd.tdc.tlmg.mservice.EmpjobrelApiService;
import kd.tdc.tlmg.mservice.TalentFileService;
import kd.tdc.tlmg.mservice.openapi.ChangeTalentFiles;

public class TalentFileExample {
    public static void main(String[] args) {
        // assignment id, employee, bu, position; job record 91 of employee 2
        seed("hrpi_empposorgrel", 11L, 1L, "bu", 100L, "position", 500L);
        seed("hrpi_empposorgrel", 12L, 1L, "bu", 200L, "position", 501L);
        seed("hrpi_empposorgrel", 21L, 2L, "bu", 100L, "position", 502L);
        seed("hrpi_empposorgrel", 31L, 3L, "bu", 100L, "position", 503L);
        seed("hrpi_empjobrel", 91L, 2L, "joblevel", 7L, "jobgrade", 3L);
        TalentFileService service = new TalentFileService();
        // Employee 1 has assignments in bus 100 and 200, while employee 4 has no assignment
        // seeded.
        System.out.println("1 " + service.batchGenerateTalentFile(List.of(1L, 4L)));
        // Checks whether employees 1 and 2 already hold a valid file in bu 100, before step 3
        // creates one for employee 2.
        System.out.println("2 " + service.checkSameBuTalentFileByEmpPosOrgRel(List.of(11L, 21L)).getData());
        // Each of employees 2 and 3 gets a bu 100 file linked to assignment 21 or 31, unless that
        // pair is already covered.
        System.out.println("3 " + service.createTalentFileByEmpPosOrgRel(List.of(21L, 31L)).getData());
        // Saving id 21 again replaces the assignment, so step 4 has the new position 599 to copy
        // onto the file linked to 21.
        seed("hrpi_empposorgrel", 21L, 2L, "bu", 100L, "position", 599L);
        System.out.println("4 " + service.updateTalentFileByEmpPosOrgRel(List.of(21L)).getData());
        // The file stays stored with enable "0", so it still appears in the listing below.
        System.out.println("5 " + service.invalidTalentFileByEmpPosOrgRel(List.of(31L)).getData());
        // Job record 91 belongs to employee 2, so this step targets employee 2's valid files with
        // level 7 and grade 3.
        System.out.println("6 " + consume(new EmpjobrelApiService(), 91L).get("msg"));
        // Sends a body holding only recordId straight to the service, unlike step 8, which goes
        // through a coordination message.
        System.out.println("7 " + new ChangeTalentFiles().doCustomService(Map.of("recordId", 11L)).getData());
        System.out.println("8 " + consume(new ChangeTalentFiles(), 12L).get("msg"));
        // An empty filter array matches every stored file, valid or not.
        for (DynamicObject talentFile : new HRBaseServiceHelper("tlmg_talentfile").loadDynamicObjectArray(new QFilter[0])) {
            System.out.println(talentFile);
        }
    }

    /**
     * properties alternate between a String name and its value, so they must come in pairs; an odd
     * count throws ArrayIndexOutOfBoundsException at properties[i + 1].
     */
    public static void seed(String entity, long id, long employee, Object... properties) {
        DynamicObject object = new DynamicObject();
        object.set("id", id);
        object.set("employee", employee);
        for (int i = 0; i < properties.length; i += 2) {
            object.set((String) properties[i], properties[i + 1]);
        }
        // Every helper created for the same entity name works on the same store, so later loads
        // through another helper see this record.
        new HRBaseServiceHelper(entity).save(object);
    }

    // sends a coordination message for the record; the callback sets the result on the message
    public static DynamicObject consume(ICoordinationConsumer consumer, Object recordId) {
        DynamicObject message = new DynamicObject();
        message.set("number", "MSG-" + recordId);
        message.set("msgsubno", "SUB-" + recordId);
        // recordId keeps the type it was given. Consumers parse it with String.valueOf, so a
        // String id works, but null fails to parse.
        Map<String, Object> content = new HashMap<>();
        content.put("recordId", recordId);
        message.set("msgcontent", SerializationUtils.serializeToBase64(content));
        // The fresh result map is not kept. The caller reads "status" and "msg" from the returned
        // message instead.
        consumer.consumeMsg(message, new HashMap<>());
        return message;
    }
}
