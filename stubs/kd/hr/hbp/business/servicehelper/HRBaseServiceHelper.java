// Stand-in for the HR base platform's data service: an in-memory store of data objects per entity
// name, living as long as the JVM. Loads return copies, so a change lasts only once saved.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private final Map<Long, DynamicObject> store;

    public HRBaseServiceHelper(String entityName) {
        store = STORES.computeIfAbsent(entityName, name -> new ConcurrentSkipListMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return store.values().stream().filter(object -> Arrays.stream(filters).allMatch(filter -> filter.test(object)))
                .map(DynamicObject::new).toArray(DynamicObject[]::new);
    }

    public void save(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", NEXT_ID.incrementAndGet());
        }
        store.put(object.getLong("id"), new DynamicObject(object));
    }
}
