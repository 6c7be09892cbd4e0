/*
 * Moves vaccination data between XML and the app's model objects, and also acts as a small factory
 * whose behaviour is set by an int kind. The backup export reads registry values, child profiles
 * and calendar rows from DatabaseHelper and writes them as one XML file in the cache directory.
 * parseChildFile and parseScheduleFile read the Child and Schedule elements of such a file back
 * into UserProfile and EventOverride lists. loadVaccinationSchedule streams the vaccine rule
 * definitions with a pull parser, filling fields section by section through applyVaccineInfoField
 * and applyEventField. The context and kind captured by a constructor are shared by every instance
 * method.
 */
package app.vaccine;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.check.Checks;
import app.instant.InstantAppChecker;
import app.schedule.model.Adjustment;
import app.schedule.model.DateFields;
import app.schedule.model.DateRule;
import app.schedule.model.EventOverride;
import app.schedule.model.Limit;
import app.schedule.model.Period;
import app.schedule.model.PreciseDateTime;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleConfig;
import app.schedule.model.UserProfile;
import app.sort.ItemComparator;
import app.store.DatabaseHelper;
import app.supply.Supplier;
import app.task.BackgroundTask;
import app.text.StringUtil;
import files.FileHelper;
import jp.quadevik.android.vcscheduler.R;

/**
 * The only per-instance state is mContext and kind. Both are final and set once by a constructor,
 * so every method of one instance sees the same context and the same provider choice.
 */
public final class VaccineBackupHelper implements ProviderFactory, androidx.emoji2.text.i_2, Supplier {
    /**
     * Builds an element holding exactly one text node, the shape of every leaf in the backup file.
     * Creating it through doc does not attach it, so the caller still has to append it to a
     * parent.
     */
    public static Element createTextElement(Document doc, String tagName, String textContent) {
        Element el = doc.createElement(tagName);
        el.appendChild(doc.createTextNode(textContent));
        return el;
    }

    /**
     * Returns one EventOverride per Schedule element anywhere under the root. It returns null both
     * when the file cannot be read or parsed and when it holds no Schedule elements, so callers
     * must handle null rather than an empty list.
     */
    public static ArrayList<EventOverride> parseScheduleFile(String inputPath) {
        ArrayList<EventOverride> schedules = new ArrayList();
        File file = new File(inputPath);
        Document doc = null;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(file);

        } catch (Exception e) {
            return null;
        }

        Element rootElement = doc.getDocumentElement();
        NodeList scheduleList = rootElement.getElementsByTagName("Schedule");
        for (int i = 0; i < scheduleList.getLength(); i++) {
            EventOverride override = new EventOverride();
            Element schedule = (Element) scheduleList.item(i);
            // getElementsByTagName searches all descendants, not only direct children, and item(0)
            // takes the first match in document order. A missing tag leaves that EventOverride
            // field as constructed.
            NodeList userIdEl = schedule.getElementsByTagName("UserId");
            if (userIdEl.getLength() > 0) {
                override.userId = userIdEl.item(0).getTextContent();
            }
            NodeList vaccineIdEl = schedule.getElementsByTagName("VaccineId");
            if (vaccineIdEl.getLength() > 0) {
                override.objectId = vaccineIdEl.item(0).getTextContent();
            }
            NodeList dateEl = schedule.getElementsByTagName("Date");
            if (dateEl.getLength() > 0) {
                override.label = dateEl.item(0).getTextContent();
            }
            NodeList statusEl = schedule.getElementsByTagName("Status");
            if (statusEl.getLength() > 0) {
                // Status fills visibility and is clamped so negatives become 0. For example, -3 is
                // stored as 0 while 2 stays 2. The export writes visibility under this same Status
                // tag.
                override.visibility = Integer.valueOf(statusEl.item(0).getTextContent());
                if (override.visibility < 0) override.visibility = 0;
            }
            NodeList visibilityEl = schedule.getElementsByTagName("Visibility");
            if (visibilityEl.getLength() > 0) {
                // Only the text true, in any letter case, yields 1. TRUE gives 1, while 1 or yes
                // gives 0. The export writes displayState under this Visibility tag.
                override.displayState = (visibilityEl.item(0).getTextContent().equalsIgnoreCase("true")) ? 1 : 0;
            }
            NodeList makerIndexEl = schedule.getElementsByTagName("MakerIndex");
            if (makerIndexEl.getLength() > 0) {
                override.makerIndex = Integer.valueOf(makerIndexEl.item(0).getTextContent());
            }
            NodeList vaccinationIndexEl = schedule.getElementsByTagName("VaccinationIndex");
            if (vaccinationIndexEl.getLength() > 0) {
                override.vaccinationIndex = Integer.valueOf(vaccinationIndexEl.item(0).getTextContent());
            }
            NodeList modifiedEl = schedule.getElementsByTagName("Modified");
            if (modifiedEl.getLength() > 0) {
                override.modified = modifiedEl.item(0).getTextContent();
            }
            schedules.add(override);
        }
        if (schedules.size() == 0) {
            return null;
        }
        return schedules;
    }

    /**
     * Works like parseScheduleFile but for Child elements, with the same null on parse failure or
     * zero matches. Each optional tag fills its UserProfile field only when present, so
     * Birthweight, Memo and Image, which the export omits when empty, stay as constructed.
     */
    public static ArrayList<UserProfile> parseChildFile(String inputPath) {
        ArrayList<UserProfile> children = new ArrayList();
        File file = new File(inputPath);
        Document doc = null;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(file);

        } catch (Exception e) {
            return null;
        }

        Element rootElement = doc.getDocumentElement();
        NodeList childList = rootElement.getElementsByTagName("Child");
        for (int i = 0; i < childList.getLength(); i++) {
            UserProfile child = new UserProfile();
            Element profile = (Element) childList.item(i);
            NodeList userIdEl = profile.getElementsByTagName("UserId");
            if (userIdEl.getLength() > 0) {
                child.userId = userIdEl.item(0).getTextContent();
            }
            NodeList nameEl = profile.getElementsByTagName("Name");
            if (nameEl.getLength() > 0) {
                child.displayName = nameEl.item(0).getTextContent();
            }
            NodeList birthdayEl = profile.getElementsByTagName("Birthday");
            if (birthdayEl.getLength() > 0) {
                child.birthDate = birthdayEl.item(0).getTextContent();
            }
            NodeList sexEl = profile.getElementsByTagName("Sex");
            if (sexEl.getLength() > 0) {
                // Sex and Birthweight are read as integers, matching the export, which writes them
                // with String.valueOf.
                child.sex = Integer.valueOf(sexEl.item(0).getTextContent());
            }
            NodeList birthweightEl = profile.getElementsByTagName("Birthweight");
            if (birthweightEl.getLength() > 0) {
                child.birthWeight = Integer.valueOf(birthweightEl.item(0).getTextContent());
            }
            NodeList memoEl = profile.getElementsByTagName("Memo");
            if (memoEl.getLength() > 0) {
                child.memo = memoEl.item(0).getTextContent();
            }
            NodeList imageEl = profile.getElementsByTagName("Image");
            if (imageEl.getLength() > 0) {
                // Only the image file name is restored from the XML; no image data is stored in
                // it.
                child.imageFileName = imageEl.item(0).getTextContent();
            }
            children.add(child);
        }
        if (children.size() == 0) {
            return null;
        }
        return children;
    }

    // Info要素（ヘッダー情報）の解析ヘルパー
    public static void applyVaccineInfoField(String section, String tagName, String text, RuleSet ruleSet) {
        // This is called for every text event outside the MakerName, VaccinationType and Event
        // sections, so it must ignore anything not inside Info. tagName is null after any end tag,
        // which drops the whitespace between elements. VaccineName maps to shortName, and Note
        // maps to name.
        if (tagName != null && "Info".equals(section)) {
            if ("VaccineName".equals(tagName)) {
                ruleSet.config.shortName = text;
            } else if ("Note".equals(tagName)) {
                ruleSet.config.name = text;
            } else if ("VaccineGroupId".equals(tagName)) {
                ruleSet.config.vaccineGroupId = text;
            } else if ("DocumentId".equals(tagName)) {
                ruleSet.config.documentId = text;
            } else if ("Order".equals(tagName)) {
                // Numeric fields go through Integer.valueOf, so a non-numeric value throws. That
                // ends the whole parse in loadVaccinationSchedule's catch, which keeps only the
                // vaccines already closed.
                ruleSet.config.sortOrder = Integer.valueOf(text);
            } else if ("VaccineType".equals(tagName)) {
                ruleSet.config.vaccineType = Integer.valueOf(text);
            } else if ("Classification".equals(tagName)) {
                ruleSet.config.classification = Integer.valueOf(text);
            } else if ("View".equals(tagName)) {
                ruleSet.config.viewMode = Integer.valueOf(text);
            }
        }
    }

    // Event系要素（スケジュールルール）の解析ヘルパー
    public static void applyEventField(String section, String tagName, String text, DateRule rule) {
        // section names the innermost open block, and loadVaccinationSchedule sets the dotted
        // values when a sub-block opens. The same tag can therefore land in different fields:
        // BeforeValue fills validityRule.firstAmount under ValidityInfo but adjustRule.beforeValue
        // under CalBasedValidityInfo.
        if (tagName == null) return;
        if ("Event".equals(section)) {
            if ("ObjectId".equals(tagName)) {
                rule.code = text;
            } else if ("Title".equals(tagName)) {
                rule.title = text;
            } else if ("Order".equals(tagName)) {
                rule.sortOrder = Integer.valueOf(text);
            } else if ("ChainBeforeId".equals(tagName)) {
                rule.parentCode = text;
            } else if ("View".equals(tagName)) {
                rule.viewMode = Integer.valueOf(text);
            }
        } else if ("Event.RecommendInfo".equals(section)) {
            if ("Type".equals(tagName)) {
                // startRule, validityRule and adjustRule are created by their block's start tag,
                // which is also the only thing that sets the matching section. So each branch here
                // writes into an object made for the current block.
                rule.startRule.type = Integer.valueOf(text);
            } else if ("DateBasedTypeMain".equals(tagName)) {
                rule.startRule.mainType = Integer.valueOf(text);
            } else if ("DateBasedValueMain".equals(tagName)) {
                rule.startRule.mainValue = Integer.valueOf(text);
            } else if ("DateBasedTypeSub".equals(tagName)) {
                rule.startRule.subType = Integer.valueOf(text);
            } else if ("DateBasedValueSub".equals(tagName)) {
                rule.startRule.subValue = Integer.valueOf(text);
            } else if ("Month".equals(tagName)) {
                rule.startRule.month = Integer.valueOf(text);
            } else if ("Day".equals(tagName)) {
                rule.startRule.day = Integer.valueOf(text);
            }
        } else if ("Event.ValidityInfo".equals(section)) {
            if ("Type".equals(tagName)) {
                rule.validityRule.unitType = Integer.valueOf(text);
            } else if ("BeforeValue".equals(tagName)) {
                rule.validityRule.firstAmount = Integer.valueOf(text);
            } else if ("BeforeAdjustDay".equals(tagName)) {
                rule.validityRule.firstOffset = Integer.valueOf(text);
            } else if ("AfterValue".equals(tagName)) {
                rule.validityRule.secondAmount = Integer.valueOf(text);
            } else if ("AfterAdjustDay".equals(tagName)) {
                rule.validityRule.secondOffset = Integer.valueOf(text);
            }
        } else if ("Event.CalBasedValidityInfo".equals(section)) {
            if ("BeforeType".equals(tagName)) {
                rule.adjustRule.beforeType = Integer.valueOf(text);
            } else if ("BeforeValue".equals(tagName)) {
                rule.adjustRule.beforeValue = Integer.valueOf(text);
            } else if ("BeforeAdjustDay".equals(tagName)) {
                rule.adjustRule.beforeAdjustDay = Integer.valueOf(text);
            } else if ("AfterType".equals(tagName)) {
                rule.adjustRule.afterType = Integer.valueOf(text);
            } else if ("AfterValue".equals(tagName)) {
                rule.adjustRule.afterValue = Integer.valueOf(text);
            } else if ("AfterAdjustDay".equals(tagName)) {
                rule.adjustRule.afterAdjustDay = Integer.valueOf(text);
            }
        }
    }

    /**
     * Reads vaccination_schedule.xml from the cache directory when it exists and can be read. If
     * the file is missing, or any exception occurs while reading it or creating the parser, the
     * bundled R.xml.vaccination_schedule resource is used instead.
     */
    public ArrayList<RuleSet> loadVaccinationSchedule() {
        ArrayList<RuleSet> vaccines = new ArrayList();
        StringBuilder pathBuilder = new StringBuilder();
        String path = StringUtil.concat(pathBuilder.append(mContext.getCacheDir()), File.separator, "vaccination_schedule.xml");
        XmlPullParser parser = null;

        if (FileHelper.exists(path)) {
            try {
                InputStream in = new FileInputStream(path);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                String xml = "";
                // The whole file is read into one string first, line by line with each newline
                // re-added. The parser then works from memory, so both streams are closed before
                // parsing starts.
                while ((line = reader.readLine()) != null) {
                    xml += line + "\n";
                }
                reader.close();
                in.close();

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                parser = factory.newPullParser();
                parser.setInput(new StringReader(xml));

            } catch (Exception e) {
                // bundled default schedule resource
                parser = mContext.getResources().getXml(R.xml.vaccination_schedule);
            }
        } else {
            parser = mContext.getResources().getXml(R.xml.vaccination_schedule);
        }
        try {
            RuleSet vaccine = null;
            DateRule rule = null;
            Limit limit = null;
            Adjustment maker = null;
            String section = null;
            String tagName = null;
            // A single pass tracks the open vaccine, rule, maker and limit objects, the current
            // section and the latest tagName. Start tags create objects and set section, text
            // events fill fields, and end tags attach the finished object to its parent and clear
            // section.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if ("VaccineObject".equals(tagName)) {
                            // A VaccineObject start tag must come before Info, MakerName,
                            // VaccinationType and Event, because those branches write into vaccine
                            // or its config.
                            vaccine = new RuleSet();
                            vaccine.rules = new ArrayList();
                        } else if ("Info".equals(tagName)) {
                            ScheduleConfig config = new ScheduleConfig();
                            config.adjustments = new ArrayList();
                            config.limits = new ArrayList();
                            // MakerName and VaccinationType are added to config.adjustments and
                            // config.limits at their end tags. So within each VaccineObject, Info
                            // must open before them to create those lists.
                            vaccine.config = config;
                            section = tagName;
                        } else if ("MakerName".equals(tagName)) {
                            maker = new Adjustment();
                            section = tagName;
                        } else if ("VaccinationType".equals(tagName)) {
                            limit = new Limit();
                            section = tagName;
                        } else if ("Event".equals(tagName)) {
                            // Each Event starts disabled, with kind 0, type 1 and both indexes at
                            // 999999. Nothing in this parse writes makerIndex or vaccinationIndex,
                            // so every loaded rule keeps that value.
                            rule = new DateRule();
                            rule.enabled = false;
                            rule.kind = 0;
                            section = tagName;
                            rule.type = 1;
                            rule.makerIndex = 999999;
                            rule.vaccinationIndex = 999999;
                        } else if ("RecommendInfo".equals(tagName)) {
                            // A rule with no RecommendInfo, ValidityInfo or CalBasedValidityInfo
                            // block keeps whatever DateRule holds for that field, because only
                            // these start tags assign them.
                            rule.startRule = new PreciseDateTime();
                            section = "Event.RecommendInfo";
                        } else if ("ValidityInfo".equals(tagName)) {
                            rule.validityRule = new Period();
                            section = "Event.ValidityInfo";
                        } else if ("CalBasedValidityInfo".equals(tagName)) {
                            rule.adjustRule = new DateFields();
                            section = "Event.CalBasedValidityInfo";
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text events also arrive for the whitespace between tags. That text
                        // reaches the branches below but changes nothing when tagName is null or
                        // names a container such as Event.
                        String text = parser.getText();
                        if ("MakerName".equals(section)) {
                            if (tagName != null) {
                                if ("Order".equals(tagName)) {
                                    maker.sortOrder = Integer.valueOf(text);
                                } else if ("Item".equals(tagName)) {
                                    maker.label = text;
                                } else if ("View".equals(tagName)) {
                                    maker.viewMode = Integer.valueOf(text);
                                }
                            }
                        } else if ("VaccinationType".equals(section)) {
                            if (tagName != null) {
                                if ("Order".equals(tagName)) {
                                    limit.sortOrder = Integer.valueOf(text);
                                } else if ("View".equals(tagName)) {
                                    // the value is only checked to be numeric
                                    Integer.valueOf(text);
                                }
                            }
                        } else if (section != null && section.startsWith("Event")) {
                            // Text is routed by section, not by tag. Once a sub-block closes,
                            // section is null, so an Event-level tag such as Title is read only if
                            // it comes before its Event's first sub-block ends.
                            applyEventField(section, tagName, text, rule);
                        } else {
                            applyVaccineInfoField(section, tagName, text, vaccine);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if ("VaccineObject".equals(tagName)) {
                            vaccines.add(vaccine);
                            section = null;
                            // The vaccine list is re-sorted with ItemComparator(5) after every
                            // VaccineObject, so the result is ordered regardless of file order.
                            // Adjustments, limits and rules are kept sorted the same way, each
                            // with its own comparator argument.
                            Collections.sort(vaccines, new ItemComparator(5));
                        } else if ("Info".equals(tagName)) {
                            section = null;
                        } else if ("MakerName".equals(tagName)) {
                            vaccine.config.adjustments.add(maker);
                            section = null;
                            Collections.sort(vaccine.config.adjustments, new ItemComparator(4));
                        } else if ("VaccinationType".equals(tagName)) {
                            vaccine.config.limits.add(limit);
                            section = null;
                            Collections.sort(vaccine.config.limits, new ItemComparator(6));
                        } else if ("Event".equals(tagName)) {
                            vaccine.rules.add(rule);
                            section = null;
                            Collections.sort(vaccine.rules, new ItemComparator(3));
                        } else if ("RecommendInfo".equals(tagName)) {
                            section = null;
                        } else if ("ValidityInfo".equals(tagName)) {
                            section = null;
                        } else if ("CalBasedValidityInfo".equals(tagName)) {
                            section = null;
                        }
                        // Clearing tagName here means the text that follows any end tag, such as
                        // indentation, reaches the field helpers with a null tag and is ignored.
                        tagName = null;
                        break;
                }
            }
        } catch (Exception e) {
        }
        // Any exception stops the loop, leaving in vaccines only the VaccineObjects whose end tag
        // was reached. Rules still without a title then take their vaccine's shortName; for
        // example, an Event with no Title under VaccineName X gets the title X.
        for (RuleSet ruleSet : vaccines) {
            if (ruleSet.rules == null) continue;
            for (DateRule rule : ruleSet.rules) {
                if (TextUtils.isEmpty(rule.title)) {
                    rule.title = ruleSet.config.shortName;
                }
            }
        }
        return vaccines;
    }

    /**
     * The arguments come in the reverse order of PackageManager.getPackageInfo.
     * NameNotFoundException passes straight to the caller when the package is not installed.
     */
    public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return mContext.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * This context is used by every instance method. The (Context, int) constructor keeps the
     * context it is given; the other two keep the application context.
     */
    public final Context mContext;

    /**
     * Keeps the context as given and lets the caller choose kind, which decides what
     * createProvider returns.
     */
    public VaccineBackupHelper(Context context, int kind) {
        this.kind = kind;
        mContext = context;
    }

    /**
     * kind 12 is not a case in createProvider, so this form always reaches the default branch
     * there.
     */
    public VaccineBackupHelper(Context context) {
        this.kind = 12;
        mContext = context.getApplicationContext();
    }

    /**
     * Checks whether the current Binder caller is an instant app. A call from this process's own
     * uid is judged by InstantAppChecker for this app. Otherwise, on Android O and later, the
     * caller's uid is mapped to a package name and PackageManager is asked. Before O, or when
     * getNameForUid returns null, the answer is false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp(mContext);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = mContext.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return mContext.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    @Override
    public void a(com.bumptech.glide.f_2 callback) {
        final androidx.emoji2.text.a_2 threadFactory =
                new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // The executor has no core threads and at most one thread, which ends after idling for 15
        // seconds. The LinkedBlockingDeque is unbounded, so extra work waits behind that single
        // thread instead of being rejected.
        final ThreadPoolExecutor executor =
                new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS,
                        new LinkedBlockingDeque<Runnable>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // The executor both runs the BackgroundTask and is passed into it, together with this
        // object, the callback and 2.
        executor.execute(new BackgroundTask(this, callback, executor, 2));
    }

    @Override
    public Provider createProvider(ProviderRegistry multiFactory) {
        // kind 0, 1 and 2 give a ResourceProvider built on this object. kind 4 and 5 give one
        // built on what multiFactory.build returns for Integer to AssetFileDescriptor or Integer
        // to InputStream. kind 3, 6 and every other value give a ResourceIdProvider with 0, 1 or
        // 2. The 12 and 9 set by the one-argument constructors both take the default branch.
        return switch (this.kind) {
            case 0 -> new ResourceProvider(mContext, this);
            case 1 -> new ResourceProvider(mContext, this);
            case 2 -> new ResourceProvider(mContext, this);
            case 3 -> new ResourceIdProvider(mContext, 0);
            case 4 -> new ResourceProvider(mContext,
                    multiFactory.build(Integer.class, AssetFileDescriptor.class));
            case 5 -> new ResourceProvider(mContext,
                    multiFactory.build(Integer.class, InputStream.class));
            case 6 -> new ResourceIdProvider(mContext, 1);
            default -> new ResourceIdProvider(mContext, 2);
        };
    }

    /**
     * Writes the backup as backupdata.xml in the cache directory and returns that file. It returns
     * null when there are no children or when building or writing the XML fails. Any earlier file
     * of that name is deleted first, so a null caused by having no children leaves no backup file.
     */
    public File exportBackupFile() {
        String cacheName = "backupdata.xml";
        File file = new File(mContext.getCacheDir(), cacheName);
        if (file.exists()) {
            file.delete();
        }

        DatabaseHelper helper = DatabaseHelper.getInstance(mContext.getApplicationContext());
        String agreement = helper.getRegistryValue("permit_send_data");
        String prefecture = helper.getRegistryValue("preference");
        String city = helper.getRegistryValue("area");
        ArrayList<UserProfile> children = helper.getAllChildren();
        ArrayList<EventOverride> schedules;
        {
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                // The extra reference is taken on the readable database, and the finally block
                // releases it and closes the database even when the query throws.
                db.acquireReference();
                schedules = new ArrayList<EventOverride>();
                // Every calendar row is loaded, for all children at once. Each cursor row becomes
                // one EventOverride in query order.
                String sql = "SELECT userid, objectid, idate, status, visibility, vc_maker, vc_type, modified FROM calendar";
                Cursor cursor = DatabaseHelper.rawQuery(db, sql);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        EventOverride override = DatabaseHelper.toCalendarEntry(cursor);
                        schedules.add(override);
                    }
                    cursor.close();
                }
            } finally {
                db.releaseReference();
                db.close();
            }
        }
        // This check runs after the calendar query, so even an export that ends in null has read
        // the calendar table.
        if (children.size() == 0) {
            return null;
        }
        Document doc = null;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.newDocument();
            Element rootElement = doc.createElement("vcScheduler");

            // UserInfo section
            Element userInfo = doc.createElement("UserInfo");
            // BackupVer is always 2, and DataAgreement is always present, defaulting to 0 when the
            // permit_send_data registry value is empty. Prefecture and City appear only when their
            // registry values are set.
            Element verEl = createTextElement(doc, "BackupVer", "2");
            userInfo.appendChild(verEl);
            if (TextUtils.isEmpty(agreement)) agreement = "0";
            Element dataAgreeEl = createTextElement(doc, "DataAgreement", agreement);
            userInfo.appendChild(dataAgreeEl);
            if (!TextUtils.isEmpty(prefecture)) {
                Element prefectureEl = createTextElement(doc, "Prefecture", prefecture);
                userInfo.appendChild(prefectureEl);
            }
            if (!TextUtils.isEmpty(city)) {
                Element cityEl = createTextElement(doc, "City", city);
                userInfo.appendChild(cityEl);
            }
            rootElement.appendChild(userInfo);

            // Child section
            Element childProfiles = doc.createElement("Children");
            for (UserProfile child : children) {
                Element profile = doc.createElement("Child");
                Element userIdEl = createTextElement(doc, "UserId", child.userId);
                profile.appendChild(userIdEl);
                Element nameEl = createTextElement(doc, "Name", child.displayName);
                profile.appendChild(nameEl);
                Element birthdayEl = createTextElement(doc, "Birthday", child.birthDate);
                profile.appendChild(birthdayEl);
                int sex = child.sex;
                Element sexEl = createTextElement(doc, "Sex", String.valueOf(sex));
                profile.appendChild(sexEl);
                int birthweight = child.birthWeight;
                // Sex is always written, but Birthweight only when above 0. So a weight of 0 comes
                // back as an absent tag, and parseChildFile leaves that field as constructed.
                if (birthweight > 0) {
                    Element birthweightEl = createTextElement(doc, "Birthweight", String.valueOf(birthweight));
                    profile.appendChild(birthweightEl);
                }
                if (!TextUtils.isEmpty(child.memo)) {
                    Element memoEl = createTextElement(doc, "Memo", String.valueOf(child.memo));
                    profile.appendChild(memoEl);
                }
                // Image is written only if the avatar file exists on disk at export time, and then
                // only the name from getAvatarFileName is stored.
                File avatarFile = new File(child.getAvatarUri(mContext).getPath());
                if (avatarFile.exists()) {
                    Element imageEl = createTextElement(doc, "Image", child.getAvatarFileName());
                    profile.appendChild(imageEl);
                }
                childProfiles.appendChild(profile);
            }
            rootElement.appendChild(childProfiles);

            // Schedule section
            if (schedules.size() > 0) {
                Element vcSchedules = doc.createElement("VaccineSchedule");
                for (EventOverride schedule : schedules) {
                    // Rows with visibility 0 and displayState 1 are skipped. A row with visibility
                    // 0 and displayState 0 is still written but never gets a Date, because Date
                    // needs nonzero visibility and a non-empty label.
                    if (schedule.visibility == 0 && schedule.displayState == 1) {
                        continue;
                    }
                    Element scheduleEl = doc.createElement("Schedule");
                    Element userIdEl = createTextElement(doc, "UserId", schedule.userId);
                    scheduleEl.appendChild(userIdEl);
                    Element vaccineIdEl = createTextElement(doc, "VaccineId", schedule.objectId);
                    scheduleEl.appendChild(vaccineIdEl);
                    if (schedule.visibility != 0 && !TextUtils.isEmpty(schedule.label)) {
                        Element dateEl = createTextElement(doc, "Date", schedule.label);
                        scheduleEl.appendChild(dateEl);
                    }
                    // visibility is written under Status and displayState under Visibility, the
                    // tags that parseScheduleFile maps back to these same fields.
                    Element statusEl = createTextElement(doc, "Status", String.valueOf(schedule.visibility));
                    scheduleEl.appendChild(statusEl);
                    Element visibilityEl = createTextElement(doc, "Visibility", com.brivelor.cloud.async.executor.ValueFormatter.flagToString(schedule.displayState));
                    scheduleEl.appendChild(visibilityEl);
                    Element makerIndexEl = createTextElement(doc, "MakerIndex", String.valueOf(schedule.makerIndex));
                    scheduleEl.appendChild(makerIndexEl);
                    Element vaccinationIndexEl = createTextElement(doc, "VaccinationIndex", String.valueOf(schedule.vaccinationIndex));
                    scheduleEl.appendChild(vaccinationIndexEl);
                    if (!TextUtils.isEmpty(schedule.modified)) {
                        Element modifiedEl = createTextElement(doc, "Modified", schedule.modified);
                        scheduleEl.appendChild(modifiedEl);
                    }
                    vcSchedules.appendChild(scheduleEl);
                }
                rootElement.appendChild(vcSchedules);
            }
            doc.appendChild(rootElement);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // The Transformer has no output properties set, so the document is written with its
            // default serialization straight into the file through StreamResult.
            Transformer transformer = transformerFactory.newTransformer();
            if (!file.exists()) {
                file.createNewFile();
            }
            DOMSource domSource = new DOMSource(doc);
            StreamResult streamResult = new StreamResult(file);
            transformer.transform(domSource, streamResult);
        } catch (ParserConfigurationException e) {
            return null;
        } catch (TransformerConfigurationException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (TransformerException e) {
            return null;
        }
        return file;
    }

    @Override
    public Object get() {
        // Returns the connectivity service as a plain Object, so callers must cast it. It comes
        // from whichever context the constructor stored.
        return mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Set once by a constructor and read only by createProvider.
     */
    public final int kind;

    /**
     * Both the service and its application context are checked for null before the application
     * context is kept. kind 9 falls to createProvider's default branch.
     */
    public VaccineBackupHelper(Service context) {
        this.kind = 9;
        Checks.checkNotNull(context);
        Context appContext = context.getApplicationContext();
        Checks.checkNotNull(appContext);
        this.mContext = appContext;
    }
}
