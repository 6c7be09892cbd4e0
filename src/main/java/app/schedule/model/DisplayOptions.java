/*
 * Holds four int display settings, starting with prefectureId and areaId at -1 and the other two
 * at 0; clone copies all fields, which is enough since all are primitives.
 */
package app.schedule.model;

import java.io.Serializable;

public final class DisplayOptions implements Serializable, Cloneable {

    public int dataAgreement;

    public int prefectureId;

    public int areaId;

    public int backupVersion;

    public DisplayOptions() {
        dataAgreement = 0;
        prefectureId = -1;
        areaId = -1;
        backupVersion = 0;
    }

    @Override
    public final DisplayOptions clone() {
        try {
            return (DisplayOptions) super.clone();
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}
