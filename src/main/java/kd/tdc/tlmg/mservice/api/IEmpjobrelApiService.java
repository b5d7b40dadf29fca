/*
 * Marks a coordination-message consumer as the job-record change service. It adds no methods.
 */
package kd.tdc.tlmg.mservice.api;

import kd.tdc.tdcs.mservice.api.ICoordinationConsumer;

public interface IEmpjobrelApiService extends ICoordinationConsumer {
}
