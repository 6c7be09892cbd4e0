/*
 * Immutable holder for a single string value.
 */
package vaccine.schedule.notify;

public final class TextValue {
    public final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
