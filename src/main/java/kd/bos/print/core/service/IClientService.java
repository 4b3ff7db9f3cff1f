/*
 * Lets a client pick a printer, run a CJob, report copies and save results; getMaxPageSize,
 * getMinPageSize and getMaxIdeTime default to 50, 20 and 30000.
 */
package kd.bos.print.core.service;

import kd.bos.print.core.execute.qrender.CJob;

public interface IClientService {
    void setPrinter(String printer);

    void execute(CJob cJob);

    int getCopyNum();

    void savePrtResult(PrtAttach prtAttach);

    default int getMaxPageSize(){
        return  50;
    };
    default int getMinPageSize(){
        return  20;
    };
    default int getMaxIdeTime(){
        return 30000;
    };
}
