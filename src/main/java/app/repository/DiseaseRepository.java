/*
 * Parses the bundled disease master once, in the constructor, into two maps keyed by the same
 * document ids. One map holds the per-vaccine disease list as a section, and the other holds its
 * single name and HTML line. Callers read the public maps directly after construction. Any read or
 * parse failure leaves both maps empty rather than partly filled.
 */
package app.repository;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.schedule.model.EventSection;
import app.schedule.model.NameValue;
import app.schedule.model.Tag;
import files.FileHelper;

/**
 * Disease information of each vaccine, read from the bundled assets/disease_master.json and keyed
 * by the master's DocumentId (ScheduleConfig.documentId). Each entry has a name, an HTML line for
 * the vaccine screen and the diseases as [name, description] pairs.
 */
public final class DiseaseRepository {

    public static final String FILE = "disease_master.json";

    /** DocumentId to the diseases (items: key = disease name, value = description). */
    public final HashMap<String, EventSection> sectionMap = new HashMap<>();
    /** DocumentId to the disease line (html = HTML, name = plain name). */
    public final HashMap<String, Tag> tagMap = new HashMap<>();

    /** An unreadable file leaves both maps empty; the screens then show no diseases. */
    public DiseaseRepository(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            JSONObject root = new JSONObject(FileHelper.readText(in));
            // Each top-level key is one document id whose value must hold name, html and diseases.
            // A missing key throws JSONException and aborts the whole load.
            for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
                String documentId = keys.next();
                JSONObject entry = root.getJSONObject(documentId);
                Tag tag = new Tag();
                tag.name = entry.getString("name");
                tag.html = entry.getString("html");
                EventSection section = new EventSection();
                section.name = tag.name;
                section.items = new ArrayList<>();
                JSONArray diseases = entry.getJSONArray("diseases");
                for (int i = 0; i < diseases.length(); i++) {
                    NameValue item = new NameValue();
                    // Each disease is a two-element array, so ["A", "B"] becomes key A and value
                    // B. Order follows the file.
                    item.key = diseases.getJSONArray(i).getString(0);
                    item.value = diseases.getJSONArray(i).getString(1);
                    section.items.add(item);
                }
                tagMap.put(documentId, tag);
                sectionMap.put(documentId, section);
            }
        } catch (IOException | JSONException e) {
            // Entries stored before the failing one are removed as well, so a bad file never
            // leaves a partial master in the maps.
            sectionMap.clear();
            tagMap.clear();
        }
    }
}
