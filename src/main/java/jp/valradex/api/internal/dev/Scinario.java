/*
 * Picks which of an API's listed data files answers it: getTargetFileName indexes fileName by
 * index, so fileName must be set first and index must lie between 0 and fileName.length - 1.
 */
package jp.valradex.api.internal.dev;

/**
 * Scenario of one API in DevelopmentApiImpl: the data files listed for it and the index of the one
 * that answers.
 */
public class Scinario {

    private String apiName;
    private int index;
    private String[] fileName;

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String[] getFileName() {
        return fileName;
    }

    public void setFileName(String[] fileName) {
        this.fileName = fileName;
    }

    /** The data file that answers the API. */
    public String getTargetFileName() {
        return fileName[index];
    }
}
