// Stand-in for the platform's base class of web-API plug-ins; the platform itself is not here.
package kd.bos.bill;

public abstract class AbstractBillWebApiPlugin {
}
