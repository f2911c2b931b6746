/*
 * Turns server JSON into the app's model objects. Text goes through parse, parseObject or
 * parseArray, which share one permissive parser under the class lock and return null on failure;
 * the builders then read the resulting JSONObject or JSONArray through the typed getters, which
 * fall back to 0, null or a given default for missing or mistyped values. Larger builders compose
 * smaller ones: courses pairs course with courseMemory, courseItems calls transliteration and
 * distractor, and quizSequences fans out through quizSequencesForMode to quizSequencesFromArray.
 * Most builders only read their input, but studyItem also loads and updates a stored Memory
 * through DatabaseQueries.
 */
package api.json;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.mivirio.iknow.common.StudyMode;
import com.mivirio.iknow.helper.DatabaseQueries;
import com.mivirio.iknow.inappbilling.model.PaymentPlan;
import com.mivirio.iknow.model.Achievements;
import com.mivirio.iknow.model.Category;
import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.CourseItem;
import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.DailyStudyResults;
import com.mivirio.iknow.model.DictionaryEntry;
import com.mivirio.iknow.model.Distractor;
import com.mivirio.iknow.model.GoalMemory;
import com.mivirio.iknow.model.Grouping;
import com.mivirio.iknow.model.Memory;
import com.mivirio.iknow.model.QuizSequence;
import com.mivirio.iknow.model.Sentence;
import com.mivirio.iknow.model.Series;
import com.mivirio.iknow.model.StudyResults;
import com.mivirio.iknow.model.ext.ContractInfo;
import com.mivirio.iknow.model.ext.Oauth;
import com.mivirio.iknow.model.ext.StudyItem;
import com.mivirio.iknow.notifications.model.PushConfiguration;
import com.mivirio.iknow.quiz.QuizSequencer.Quiz;
import com.mivirio.iknow.utils.DateUtils;
import com.mivirio.iknow.utils.LocaleUtils;

import java.util.TimeZone;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import logging.Logger2;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.ParseException;
import com.mivirio.iknow.notifications.model.SiteNotification;
import net.minidev.json.parser.JSONParser;

/**
 * Every member is static and the class is abstract, so it is used only as a holder of parsing
 * functions and is never instantiated directly.
 */
public abstract class ResponseParser {
    /**
     * Shared by parse and oauth, which both use it while holding the ResponseParser.class lock;
     * any new direct use should take that same lock so two threads never drive this one parser at
     * once. Permissive mode accepts looser input than strict JSON.
     */
    public static final JSONParser parser = new JSONParser(JSONParser.MODE_PERMISSIVE);

    /** The value under key as an int; 0 when it is missing or not a number. */
    public static int getInt(Map<String, ?> object, String key) {
        Object value = object.get(key);
        // Any Number subtype the parser yields is accepted; intValue truncates fractions, so 2.7
        // becomes 2, and a long outside int range is narrowed.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The value under key as a boolean; def when it is missing or not a boolean. */
    public static boolean getBoolean(Map<String, ?> object, String key, boolean def) {
        Object value = object.get(key);
        // A string such as "true" is not a Boolean, so it yields def rather than true.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** The value under key as a float; 0 when it is missing or not a number. */
    public static float getFloat(Map<String, ?> object, String key) {
        Object value = object.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    /** The value under key as an array; null when it is missing or not an array. */
    public static JSONArray getArray(Map<String, ?> object, String key) {
        Object value = object.get(key);
        // JSONArray is a list type, which is why callers can hold the result as an ArrayList and
        // iterate it directly.
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** The value under key as an object; null when it is missing or not an object. */
    public static JSONObject getObject(Map<String, ?> object, String key) {
        Object value = object.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONArray parseArray(String jsonData) {
        Object parsed = ResponseParser.parse(jsonData);
        // A null from a failed parse also fails this test and falls through to the null return
        // below.
        if (parsed instanceof JSONArray) {
            return (JSONArray)parsed;
        }

        // Reached for an object, a scalar or a failed parse; the raw text is handed on with a
        // fixed prefix and the caller receives null.
        androidx.documentfile.provider.a_2.D("JSON data is not a JSONArray: ", jsonData, "message");
        return null;
    }

    public static JSONObject parseObject(String jsonData) {
        Object parsed = ResponseParser.parse(jsonData);
        if (parsed instanceof JSONObject) {
            return (JSONObject)parsed;
        }

        androidx.documentfile.provider.a_2.D("JSON data is not a JSONObject: ", jsonData, "message");
        return null;
    }

    /**
     * A static synchronized method locks ResponseParser.class, the same lock oauth takes, so calls
     * to the shared parser are serialized. The result may be a JSONObject, a JSONArray or a plain
     * value such as a String or Number; malformed text is logged and gives null.
     */
    public static synchronized Object parse(String jsonData) {
        try {
            return parser.parse(jsonData);
        } catch (ParseException e) {
            Logger2.error(ResponseParser.class, "Unable to parse JSON", e);
            return null;
        }
    }

    /**
     * Expects a body shaped like {"error":{"message":"..."}}. For that body with message "Bad
     * token" it returns "Bad token"; for an array, a body without an error object, or null or
     * empty text it returns null, and empty text is rejected before any parsing.
     */
    public static String parseErrorMessage(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        Object object = parse(jsonData);
        if (object == null) {
            return null;
        }
        if (object instanceof JSONObject) {
            JSONObject organismJsonObject = (JSONObject)object;
            Map propertyObject = getObject(organismJsonObject, "error");
            if (propertyObject != null) {
                return (String)propertyObject.get("message");
            }
        }
        return null;
    }

    /**
     * Each of the three achievement groups has the same shape: an "earned" list of threshold
     * entries and a "next" object describing the next target. The three blocks below repeat the
     * same steps for weekly_target, items_completed and study_time.
     */
    public static Achievements achievements(JSONObject jsonObject) {
        Achievements achievements = new Achievements();

        // The highest earned threshold of each achievement is kept
        JSONObject weeklyTarget = getObject(jsonObject, "weekly_target");
        ArrayList weeklyTargetEarned = getArray(weeklyTarget, "earned");
        if (weeklyTargetEarned != null) {
            for (Object obj : weeklyTargetEarned) {
                JSONObject earned = (JSONObject)obj;
                int threshold = getInt(earned, "threshold");
                // Strict greater-than means that of several entries with the same threshold the
                // first one's image wins. With earned thresholds 5, 20 and 10, the current
                // threshold ends at 20 with the image of the 20 entry.
                if (threshold > achievements.weeklyTargetCurrentThreshold) {
                    achievements.weeklyTargetCurrentThreshold = threshold;
                    achievements.weeklyTargetCurrentThresholdImageUrl = (String)earned.get("image");
                }
            }
        }
        JSONObject weeklyTargetNext = getObject(weeklyTarget, "next");
        // Without a "next" object the progress and next-threshold fields are left as the new
        // Achievements set them.
        if (weeklyTargetNext != null) {
            achievements.weeklyTargetProgress = getInt(weeklyTargetNext, "progress");
            achievements.weeklyTargetNextThreshold = getInt(weeklyTargetNext, "threshold");
            achievements.weeklyTargetNextThresholdImageUrl = (String)weeklyTargetNext.get("image");
        }

        JSONObject itemsCompleted = getObject(jsonObject, "items_completed");
        ArrayList itemsCompletedEarned = getArray(itemsCompleted, "earned");
        if (itemsCompletedEarned != null) {
            for (Object obj : itemsCompletedEarned) {
                JSONObject earned = (JSONObject)obj;
                int threshold = getInt(earned, "threshold");
                if (threshold > achievements.itemsCompletedCurrentThreshold) {
                    achievements.itemsCompletedCurrentThreshold = threshold;
                    achievements.itemsCompletedCurrentThresholdImageUrl = (String)earned.get("image");
                }
            }
        }
        JSONObject itemsCompletedNext = getObject(itemsCompleted, "next");
        if (itemsCompletedNext != null) {
            achievements.itemsCompletedProgress = getInt(itemsCompletedNext, "progress");
            achievements.itemsCompletedNextThreshold = getInt(itemsCompletedNext, "threshold");
            achievements.itemsCompletedNextThresholdImageUrl = (String)itemsCompletedNext.get("image");
        }

        JSONObject studyTime = getObject(jsonObject, "study_time");
        ArrayList studyTimeEarned = getArray(studyTime, "earned");
        if (studyTimeEarned != null) {
            for (Object obj : studyTimeEarned) {
                JSONObject earned = (JSONObject)obj;
                int threshold = getInt(earned, "threshold");
                if (threshold > achievements.studyTimeCurrentThreshold) {
                    achievements.studyTimeCurrentThreshold = threshold;
                    achievements.studyTimeCurrentThresholdImageUrl = (String)earned.get("image");
                }
            }
        }
        JSONObject studyTimeNext = getObject(studyTime, "next");
        if (studyTimeNext != null) {
            achievements.studyTimeProgress = getInt(studyTimeNext, "progress");
            achievements.studyTimeNextThreshold = getInt(studyTimeNext, "threshold");
            achievements.studyTimeNextThresholdImageUrl = (String)studyTimeNext.get("image");
        }
        return achievements;
    }

    /**
     * The userContent flag selects which key set is read for id, name and visibility; the shared
     * fields above are read the same way for both kinds. Visibility defaults to true when its key
     * is absent.
     */
    public static Category category(JSONObject jsonObject, boolean userContent) {
        Category category = new Category();
        category.description = (String)jsonObject.get("description");
        category.iconImage = (String)jsonObject.get("icon_image");
        category.mainImage = (String)jsonObject.get("main_image");
        category.primaryColor = (String)jsonObject.get("primary_color");
        category.secondaryColor = (String)jsonObject.get("secondary_color");
        category.backgroundImage = (String)jsonObject.get("background_image");
        category.position = getInt(jsonObject, "position");
        category.catchPhrase = (String)jsonObject.get("catch_phrase");
        category.translationLanguage = (String)jsonObject.get("translation_language");
        category.userContent = userContent;
        category.courseCount = getInt(jsonObject, "course_count");
        if (userContent) {
            // User content categories carry a numeric id and content_* fields
            category.categoryId = String.valueOf(getInt(jsonObject, "id"));
            category.name = (String)jsonObject.get("content_name");
            category.visible = getBoolean(jsonObject, "content_visible", true);
            return category;
        }
        // Catalog categories carry their id as a string, so it is cast rather than converted.
        category.categoryId = (String)jsonObject.get("id");
        category.name = (String)jsonObject.get("name");
        category.visible = getBoolean(jsonObject, "visible", true);
        return category;
    }

    /**
     * Takes raw text rather than a parsed object and returns null when the text is not a JSON
     * object. Flags default to false and available_months to 0 when absent.
     */
    public static ContractInfo contractInfo(String jsonData) {
        JSONObject jsonObject = parseObject(jsonData);
        if (jsonObject == null) {
            return null;
        }
        ContractInfo info = new ContractInfo();
        info.code = (String)jsonObject.get("code");
        info.name = (String)jsonObject.get("name");
        info.subscription = getBoolean(jsonObject, "subscription", false);
        info.paid = getBoolean(jsonObject, "paid", false);
        info.group = getBoolean(jsonObject, "group", false);
        info.lifetimeContract = getBoolean(jsonObject, "available_for_life", false);
        info.availableMonths = getInt(jsonObject, "available_months");
        info.expiresAt = DateUtils.parseDateTime((String)jsonObject.get("expires_at"));
        AbstractMap paymentInfo = getObject(jsonObject, "payment_info");
        if (paymentInfo != null) {
            // The plan type is set only when payment_info exists; otherwise it keeps the
            // ContractInfo default.
            info.planType = ContractInfo.PlanType.findByCode((String)paymentInfo.get("type"));
        }
        return info;
    }

    public static Course course(JSONObject jsonObject) {
        Course course = new Course();
        course.courseId = getInt(jsonObject, "id");
        // The raw values are passed to DateUtils.parseDateFromObject, which decides how to read
        // whatever form the server sent.
        course.createdAt = DateUtils.parseDateFromObject(jsonObject.get("created_at"));
        course.updatedAt = DateUtils.parseDateFromObject(jsonObject.get("updated_at"));
        course.publishedAt = DateUtils.parseDateFromObject(jsonObject.get("published_at"));
        course.isCommunity = getBoolean(jsonObject, "is_community", false);
        course.title = (String)jsonObject.get("title");
        String description = (String)jsonObject.get("description");
        course.description = description;
        if (description != null) {
            // Carriage returns are stripped so CRLF line endings become plain newlines: "a\r\nb"
            // becomes "a\nb". A null description is kept as null.
            course.description = description.replaceAll("\\r", "");
        }
        course.icon = (String)jsonObject.get("icon");
        course.cueLanguage = (String)jsonObject.get("cue_language");
        course.responseLanguage = (String)jsonObject.get("response_language");
        course.itemsCount = getInt(jsonObject, "items_count");
        course.sentencesCount = getInt(jsonObject, "sentences_count");
        course.usersCount = getInt(jsonObject, "users_count");
        course.difficultyLevel = getInt(jsonObject, "difficulty_level");
        return course;
    }

    /**
     * Builds one CourseItem per array entry, stamping the given courseId onto the item, its
     * sentences and its distractors. A null array gives an empty list.
     */
    public static ArrayList<CourseItem> courseItems(JSONArray jsonArray, int courseId) {
        ArrayList items = new ArrayList<>();
        if (jsonArray != null) {
            for (Object obj : jsonArray) {
                JSONObject itemObject = (JSONObject)obj;
                CourseItem item = new CourseItem();
                item.position = getInt(itemObject, "position");
                item.sound = (String)itemObject.get("sound");
                item.annotation = (String)itemObject.get("annotation");
                item.courseId = courseId;
                JSONObject itemData = getObject(itemObject, "item");
                // Without a nested item object the item keeps only position, sound, annotation and
                // courseId.
                if (itemData != null) {
                    item.itemId = getInt(itemData, "id");
                    item.type = (String)itemData.get("type");
                    JSONObject cue = getObject(itemData, "cue");
                    // cue and response are read here without a null check, so every nested item
                    // object is expected to include both.
                    item.text = (String)cue.get("text");
                    item.language = (String)cue.get("language");
                    item.partOfSpeech = (String)cue.get("part_of_speech");
                    JSONObject transliterations = getObject(cue, "transliterations");
                    // For a Japanese cue this takes the Hrkt transliteration; see transliteration
                    // for the script choice.
                    item.transliteration = transliteration(transliterations, item.language);
                    item.transcription = (String)cue.get("transcription");
                    AbstractMap response = getObject(itemData, "response");
                    item.responseText = (String)response.get("text");
                    item.responseLanguage = (String)response.get("language");
                }

                ArrayList sentencesArray = getArray(itemObject, "sentences");
                ArrayList<Sentence> sentences = new ArrayList<>();
                if (sentencesArray != null) {
                    for (Object sentenceObj : sentencesArray) {
                        JSONObject sentenceObject = (JSONObject)sentenceObj;
                        Sentence sentence = new Sentence();
                        sentence.courseId = courseId;
                        sentence.position = getInt(sentenceObject, "position");
                        sentence.sound = (String)sentenceObject.get("sound");
                        sentence.image = (String)sentenceObject.get("image");
                        // As with items, each sentence is expected to have a cue object; the
                        // response below is optional.
                        JSONObject cue = getObject(sentenceObject, "cue");
                        sentence.text = (String)cue.get("text");
                        sentence.language = (String)cue.get("language");
                        sentence.partOfSpeech = (String)cue.get("part_of_speech");
                        // The sentence id comes from the cue object, not from the sentence entry
                        // itself.
                        sentence.sentenceId = getInt(cue, "id");
                        JSONObject transliterations = getObject(cue, "transliterations");
                        sentence.transliteration = transliteration(transliterations, sentence.language);

                        // Dictation text uses the "Jpan" script for Japanese instead of "Hrkt"
                        String language = sentence.language;
                        // Zyyy is the fallback when the language is missing, shorter than two
                        // characters, or neither Japanese nor Latin-script. For a Japanese
                        // sentence whose transliterations hold both Hrkt and Jpan keys,
                        // transliteration gets the Hrkt value and dictationText the Jpan value.
                        String script = "Zyyy";
                        if (language != null && language.length() >= 2) {
                            if (LocaleUtils.isJapanese(language)) {
                                script = "Jpan";
                            } else if (LocaleUtils.isLatin(language)) {
                                script = "Latn";
                            }
                        }
                        String dictationText = "";
                        if (transliterations != null) {
                            for (Map.Entry<String, Object> entry : transliterations.entrySet()) {
                                if (script.equals(entry.getKey())) {
                                    // String.valueOf turns a non-string value into its text form;
                                    // if no key matches, dictationText stays the empty string
                                    // rather than null.
                                    dictationText = String.valueOf(entry.getValue());
                                    break;
                                }
                            }
                        }
                        sentence.dictationText = dictationText;

                        AbstractMap response = getObject(sentenceObject, "response");
                        if (response != null) {
                            sentence.responseText = (String)response.get("text");
                            sentence.responseLanguage = (String)response.get("language");
                        }
                        sentences.add(sentence);
                    }
                }
                item.sentences = sentences;
                // The back-references are set after the whole list is built, so every sentence
                // points to the item that owns it.
                for (Sentence sentence : sentences) {
                    sentence.item = item;
                }

                JSONObject distractorsObject = getObject(itemObject, "distractors");
                int itemId = item.itemId;
                int itemCourseId = item.courseId;
                ArrayList<Distractor> distractors = new ArrayList<>();
                // Type 1: response distractors, type 2: cue distractors
                ArrayList responseDistractors = distractorsObject != null ? getArray(distractorsObject, "response") : null;
                if (responseDistractors != null) {
                    for (Object distractorObj : responseDistractors) {
                        // distractor fills text, language and transliteration; type, courseId and
                        // itemId are set here because the distractor entry itself does not carry
                        // them.
                        Distractor distractor = distractor((JSONObject)distractorObj);
                        distractor.type = 1;
                        distractor.courseId = itemCourseId;
                        distractor.itemId = itemId;
                        distractors.add(distractor);
                    }
                }
                ArrayList cueDistractors = distractorsObject != null ? getArray(distractorsObject, "cue") : null;
                if (cueDistractors != null) {
                    for (Object distractorObj : cueDistractors) {
                        Distractor distractor = distractor((JSONObject)distractorObj);
                        distractor.type = 2;
                        distractor.courseId = itemCourseId;
                        distractor.itemId = itemId;
                        distractors.add(distractor);
                    }
                }
                item.distractors = distractors;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The server calls the course a goal, so goal_id becomes courseId. Booleans default to false
     * when absent.
     */
    public static CourseMemory courseMemory(JSONObject jsonObject) {
        CourseMemory memory = new CourseMemory();
        memory.courseId = getInt(jsonObject, "goal_id");
        memory.completed = getBoolean(jsonObject, "completed", false);
        memory.focused = getBoolean(jsonObject, "focused", false);
        memory.enrolled = getBoolean(jsonObject, "enrolled", false);
        memory.startedAt = DateUtils.parseDateFromObject(jsonObject.get("started_at"));
        memory.completedAt = DateUtils.parseDateFromObject(jsonObject.get("completed_at"));
        memory.recommendationOrder = getInt(jsonObject, "recommendation_order");
        JSONObject itemsObject = getObject(jsonObject, "items");
        if (itemsObject != null) {
            memory.itemsGoalMemory = goalMemory(itemsObject);
            // courseId is copied into each nested goal memory after it is built, because
            // goalMemory does not read any id.
            memory.itemsGoalMemory.courseId = memory.courseId;
        }
        JSONObject sentencesObject = getObject(jsonObject, "sentences");
        if (sentencesObject != null) {
            memory.sentencesGoalMemory = goalMemory(sentencesObject);
            memory.sentencesGoalMemory.courseId = memory.courseId;
        }
        return memory;
    }

    public static ArrayList<DailyStudyResults> dailyStudyResults(JSONObject jsonObject) {
        // Results of items and sentences are merged per period start
        LongSparseArray resultsByTime = new LongSparseArray<>();
        JSONObject itemsObject = getObject(jsonObject, "items");
        if (itemsObject != null) {
            ArrayList periods = getArray(itemsObject, "periods");
            if (periods != null) {
                // Year and day of year are computed in GMT, so the device time zone cannot shift a
                // period onto the neighbouring day.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
                for (Object obj : periods) {
                    JSONObject period = (JSONObject)obj;
                    Date date = DateUtils.parseDate((String)period.get("period_start"));
                    calendar.setTime(date);
                    DailyStudyResults results = new DailyStudyResults();
                    results.year = calendar.get(Calendar.YEAR);
                    results.day = calendar.get(Calendar.DAY_OF_YEAR);
                    results.itemSeenCount = getInt(period, "items_seen");
                    results.itemStartedCount = getInt(period, "items_started");
                    results.itemStrongCount = getInt(period, "items_reached_checkpoint_1");
                    results.itemCompletedCount = getInt(period, "items_reached_checkpoint_2");
                    results.itemStudyTimeMillis = getInt(period, "items_study_time_millis");
                    // Two item periods with the same start time overwrite each other; the later
                    // one wins.
                    resultsByTime.put(date.getTime(), results);
                }
            }
        }
        JSONObject sentencesObject = getObject(jsonObject, "sentences");
        if (sentencesObject != null) {
            ArrayList periods = getArray(sentencesObject, "periods");
            if (periods != null) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
                for (Object obj : periods) {
                    JSONObject period = (JSONObject)obj;
                    Date date = DateUtils.parseDate((String)period.get("period_start"));
                    calendar.setTime(date);
                    // A sentence period with the same start instant as an item period fills the
                    // same DailyStudyResults; a sentence-only period gets a fresh entry whose item
                    // counts stay at their defaults.
                    DailyStudyResults results = (DailyStudyResults)resultsByTime.get(date.getTime());
                    if (results == null) {
                        results = new DailyStudyResults();
                        resultsByTime.put(date.getTime(), results);
                    }
                    results.year = calendar.get(Calendar.YEAR);
                    results.day = calendar.get(Calendar.DAY_OF_YEAR);
                    // Sentence periods use the same "items_*" keys as item periods; there is no
                    // checkpoint_1 count for sentences.
                    results.sentenceSeenCount = getInt(period, "items_seen");
                    results.sentenceStartedCount = getInt(period, "items_started");
                    results.sentenceCompletedCount = getInt(period, "items_reached_checkpoint_2");
                    results.sentenceStudyTimeMillis = getInt(period, "items_study_time_millis");
                }
            }
        }
        ArrayList resultList = new ArrayList<>(resultsByTime.size());
        int size = resultsByTime.size();
        // Walking indices 0..size-1 with keyAt follows the sorted key order, giving a list ordered
        // by period start.
        for (int i = 0; i < size; i++) {
            resultList.add((DailyStudyResults)resultsByTime.get(resultsByTime.keyAt(i)));
        }
        return resultList;
    }

    /**
     * The object maps each dictionary word to a list of field arrays [lemma, partOfSpeech,
     * translation, audioUrl], and each array becomes one entry keyed by that word.
     */
    public static ArrayList<DictionaryEntry> dictionaryEntries(JSONObject jsonObject, int courseId) {
        ArrayList entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            ArrayList values = (JSONArray)entry.getValue();
            for (Object obj : values) {
                JSONArray fields = (JSONArray)obj;
                // Arrays with fewer than four fields are skipped and any fields past the fourth
                // are ignored. For "runs" mapped to [["run","verb","t","u"],["run","noun"]], only
                // the first array produces an entry.
                if (fields.size() < 4) {
                    continue;
                }
                DictionaryEntry dictionaryEntry = new DictionaryEntry();
                dictionaryEntry.courseId = courseId;
                dictionaryEntry.entry = key;
                dictionaryEntry.lemma = (String)fields.get(0);
                dictionaryEntry.partOfSpeech = (String)fields.get(1);
                dictionaryEntry.translation = (String)fields.get(2);
                dictionaryEntry.audioUrl = (String)fields.get(3);
                entries.add(dictionaryEntry);
            }
        }
        return entries;
    }

    public static Distractor distractor(JSONObject jsonObject) {
        Distractor distractor = new Distractor();
        distractor.text = (String)jsonObject.get("text");
        distractor.language = (String)jsonObject.get("language");
        AbstractMap transliterations = getObject(jsonObject, "transliterations");
        if (transliterations != null) {
            // Only the Hrkt key is read, whatever the distractor's language, unlike the
            // language-based choice in transliteration; with no transliterations object the field
            // keeps its default.
            distractor.transliteration = (String)transliterations.get("Hrkt");
        }
        return distractor;
    }

    /**
     * Reads aggregate study statistics for one content kind; courseMemory and groupings call it
     * for both items and sentences. It sets no course id.
     */
    public static GoalMemory goalMemory(JSONObject jsonObject) {
        GoalMemory memory = new GoalMemory();
        memory.progress = getInt(jsonObject, "progress");
        memory.skippedItemsCount = getInt(jsonObject, "skipped_items_count");
        memory.studiedItemsCount = getInt(jsonObject, "studied_items_count");
        memory.eligibleItemsCount = getInt(jsonObject, "eligible_items_count");
        memory.lastStudyTime = DateUtils.parseDateFromObject(jsonObject.get("last_study_time"));
        memory.seeNextAt = DateUtils.parseDateFromObject(jsonObject.get("see_next_at"));
        memory.totalStudyTimeMillis = getInt(jsonObject, "total_study_time_millis");
        memory.itemsAtCheckpoint1 = getInt(jsonObject, "items_at_checkpoint_1");
        memory.itemsAtCheckpoint2 = getInt(jsonObject, "items_at_checkpoint_2");
        memory.itemsAtCheckpoint3 = getInt(jsonObject, "items_at_checkpoint_3");
        Object interval = jsonObject.get("average_review_interval");
        long averageReviewInterval;
        if (interval != null) {
            try {
                // Parsing the value's text accepts numbers beyond int range and numeric strings:
                // 3600 or "3600" both give 3600, while 12.5 fails to parse and gives 0, as does a
                // missing key.
                averageReviewInterval = Long.parseLong(interval.toString());
            } catch (NumberFormatException e) {
                averageReviewInterval = 0L;
            }
        } else {
            averageReviewInterval = 0L;
        }
        memory.averageReviewInterval = averageReviewInterval;
        memory.averageEasinessModifier = getFloat(jsonObject, "average_easiness_modifier");
        memory.averageCurrentRetention = getFloat(jsonObject, "average_current_retention");
        memory.difficultyBucket = getInt(jsonObject, "difficulty_bucket");
        return memory;
    }

    /**
     * Reads one memory record; unlike goalMemory, the study times are kept as raw strings rather
     * than parsed into dates. The course id is not set here.
     */
    public static Memory memory(JSONObject jsonObject) {
        Memory memory = new Memory();
        memory.contentDomain = (String)jsonObject.get("content_domain");
        memory.contentId = getInt(jsonObject, "content_id");
        memory.skipped = getBoolean(jsonObject, "skipped", false);
        Object interval = jsonObject.get("review_interval");
        long reviewInterval;
        if (interval != null) {
            try {
                reviewInterval = Long.parseLong(interval.toString());
            } catch (NumberFormatException e) {
                reviewInterval = 0L;
            }
        } else {
            reviewInterval = 0L;
        }
        memory.reviewInterval = reviewInterval;
        memory.currentRetention = getFloat(jsonObject, "current_retention");
        // easinessModifier goes through getInt, so a fractional value is truncated (2.5 becomes
        // 2), while currentRetention keeps fractions through getFloat.
        memory.easinessModifier = getInt(jsonObject, "easiness_modifier");
        memory.lastStudyTime = (String)jsonObject.get("last_study_time");
        memory.seeNextAt = (String)jsonObject.get("see_next_at");
        memory.difficultyBucket = getInt(jsonObject, "difficulty_bucket");
        memory.progress = getInt(jsonObject, "progress");
        return memory;
    }

    /**
     * Parses the text itself rather than through parse, holding the same class lock that parse
     * holds. The account name is returned as the handle, and a missing expires_in or id becomes 0.
     */
    public static Oauth oauth(String response) {
        try {
            JSONObject json;
            synchronized (ResponseParser.class) {
                json = (JSONObject)parser.parse(response);
            }
            int id = getInt(json, "id");
            String handle = (String)json.get("name");

            int expiresIn = getInt(json, "expires_in");
            String token = (String)json.get("access_token");
            return new Oauth(id, handle, expiresIn, token);
        } catch (ParseException e) {
            // Only ParseException is caught here; malformed text is logged and gives null.
            Logger2.error(ResponseParser.class, "Unable to parse JSON", e);
            return null;
        }
    }

    /**
     * One PaymentPlan per product_details entry, in array order; the list capacity is sized from
     * that array. Booleans default to false.
     */
    public static ArrayList<PaymentPlan> paymentPlans(JSONObject jsonObject) {
        JSONArray productDetails = getArray(jsonObject, "product_details");
        ArrayList plans = new ArrayList<>(productDetails.size());
        for (Object obj : productDetails) {
            JSONObject productObject = (JSONObject)obj;
            PaymentPlan plan = new PaymentPlan();
            plan.productCode = (String)productObject.get("code");
            plan.originalProductCode = (String)productObject.get("original_code");
            plan.subscription = getBoolean(productObject, "subscription", false);
            plan.lifetime = getBoolean(productObject, "lifetime", false);
            AbstractMap campaign = getObject(productObject, "campaign");
            if (campaign != null) {
                plan.campaignName = (String)campaign.get("name");
                plan.campaignStartAt = DateUtils.parseDateTime((String)campaign.get("start_at"));
                plan.campaignEndAt = DateUtils.parseDateTime((String)campaign.get("end_at"));
            }
            AbstractMap couponTicket = getObject(productObject, "coupon_ticket");
            if (couponTicket != null) {
                plan.couponCode = (String)couponTicket.get("code");
                // The coupon name overwrites any campaign name set above because it is read later:
                // a campaign named Spring plus a coupon named VIP leaves campaignName as VIP.
                plan.campaignName = (String)couponTicket.get("name");
                plan.couponToken = (String)couponTicket.get("token");
                plan.couponExpiredAt = DateUtils.parseDateTime((String)couponTicket.get("expired_at"));
            }
            plans.add(plan);
        }
        return plans;
    }

    /**
     * Only reminder types present in the response call their setter; absent types leave the
     * configuration's own defaults. A present type without an enabled flag is turned off.
     */
    public static PushConfiguration pushConfiguration(JSONObject jsonObject) {
        PushConfiguration configuration = new PushConfiguration();
        JSONObject reminderTypes = getObject(jsonObject, "reminder_types");
        if (reminderTypes != null) {
            JSONObject accountExpiry = getObject(reminderTypes, "account_expiry");
            if (accountExpiry != null) {
                configuration.setAccountExpiryNotificationsEnabled(getBoolean(accountExpiry, "enabled", false));
            }
            JSONObject campaignNotices = getObject(reminderTypes, "campaign_notices");
            if (campaignNotices != null) {
                configuration.setCampaignNotificationsEnabled(getBoolean(campaignNotices, "enabled", false));
            }
            JSONObject study = getObject(reminderTypes, "study");
            if (study != null) {
                configuration.setStudyReminderNotificationsEnabled(getBoolean(study, "enabled", false));
            }
        }
        return configuration;
    }

    /**
     * Items yield sequences for the IKNOW, RAPID_CHOICE and SELF_ASSESSMENT modes and sentences
     * for SENTENCE_TRAINER and LISTENING, each only when its mode object is present. Results are
     * appended item by item, mode by mode, so the list follows the response order.
     */
    public static ArrayList<QuizSequence> quizSequences(JSONObject jsonObject, int courseId) {
        ArrayList sequences = new ArrayList<>();
        ArrayList itemsArray = getArray(jsonObject, "items");
        if (itemsArray != null) {
            for (Object obj : itemsArray) {
                JSONObject itemObject = (JSONObject)obj;
                // The item or sentence id becomes the contentId of every sequence built for it.
                int itemId = getInt(itemObject, "item_id");
                JSONObject itemStudy = getObject(itemObject, "item_study");
                if (itemStudy != null) {
                    sequences.addAll(quizSequencesForMode(itemStudy, courseId, itemId, StudyMode.IKNOW));
                }
                JSONObject rapidChoice = getObject(itemObject, "rapid_choice");
                if (rapidChoice != null) {
                    sequences.addAll(quizSequencesForMode(rapidChoice, courseId, itemId, StudyMode.RAPID_CHOICE));
                }
                JSONObject selfAssessment = getObject(itemObject, "self_assessment");
                if (selfAssessment != null) {
                    sequences.addAll(quizSequencesForMode(selfAssessment, courseId, itemId, StudyMode.SELF_ASSESSMENT));
                }
            }
        }
        ArrayList sentencesArray = getArray(jsonObject, "sentences");
        if (sentencesArray != null) {
            for (Object obj : sentencesArray) {
                JSONObject sentenceObject = (JSONObject)obj;
                int sentenceId = getInt(sentenceObject, "sentence_id");
                JSONObject sentenceStudy = getObject(sentenceObject, "sentence_study");
                if (sentenceStudy != null) {
                    sequences.addAll(quizSequencesForMode(sentenceStudy, courseId, sentenceId, StudyMode.SENTENCE_TRAINER));
                }
                JSONObject listening = getObject(sentenceObject, "listening");
                if (listening != null) {
                    sequences.addAll(quizSequencesForMode(listening, courseId, sentenceId, StudyMode.LISTENING));
                }
            }
        }
        return sequences;
    }

    /**
     * Each array element takes one position, starting at 1. For ["a", {"b":2,"c":1}, "d"] the
     * result is a at position 1 count 1, b at 2 count 2, c at 2 count 1, and d at 3 count 1, so
     * all keys of one object share a position.
     */
    public static ArrayList<QuizSequence> quizSequencesFromArray(JSONArray jsonArray, boolean review, int courseId, int contentId, StudyMode mode) {
        ArrayList sequences = new ArrayList<>();
        int position = 1;
        // Each element is either a quiz key or an object of quiz keys to counts
        for (Object obj : jsonArray) {
            if (obj instanceof String) {
                String key = (String)obj;
                Quiz quiz = Quiz.fromCode(key);
                if (quiz == null) {
                    // An unknown quiz code throws, which aborts the whole parse, unlike quizzes,
                    // which keeps a null entry.
                    throw new RuntimeException("Quiz not found: ".concat(key));
                }
                sequences.add(new QuizSequence(courseId, contentId, mode.getContentDomain(), mode.getModeId(), review, position, quiz.id, 1));
            } else if (obj instanceof JSONObject) {
                // Keys within one object come in the map's iteration order, not necessarily the
                // order they had in the text.
                for (Map.Entry entry : ((JSONObject)obj).entrySet()) {
                    // Counts are cast to Integer, so each count must be a whole number the parser
                    // delivered as an Integer.
                    int count = (Integer)entry.getValue();
                    Quiz quiz = Quiz.fromCode((CharSequence)entry.getKey());
                    if (quiz == null) {
                        throw new RuntimeException("Quiz not found: " + (String)entry.getKey());
                    }
                    sequences.add(new QuizSequence(courseId, contentId, mode.getContentDomain(), mode.getModeId(), review, position, quiz.id, count));
                }
            }
            // Elements that are neither strings nor objects still use up a position but add no
            // sequence.
            position++;
        }
        return sequences;
    }

    /**
     * New sequences come before review ones, and each array numbers its positions from 1
     * independently; the review flag is what tells them apart.
     */
    public static ArrayList<QuizSequence> quizSequencesForMode(JSONObject jsonObject, int courseId, int contentId, StudyMode mode) {
        ArrayList sequences = new ArrayList<>();
        JSONArray newArray = getArray(jsonObject, "new");
        if (newArray != null) {
            sequences.addAll(quizSequencesFromArray(newArray, false, courseId, contentId, mode));
        }
        JSONArray reviewArray = getArray(jsonObject, "review");
        if (reviewArray != null) {
            sequences.addAll(quizSequencesFromArray(reviewArray, true, courseId, contentId, mode));
        }
        return sequences;
    }

    public static ArrayList quizzes(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.size() != 0) {
            // toArray into a String array requires every element to be a string; a non-string
            // element makes the copy throw ArrayStoreException.
            String[] keys = jsonArray.toArray(new String[jsonArray.size()]);
            ArrayList quizzes = new ArrayList<>(keys.length);
            for (String key : keys) {
                // An unknown code is stored as whatever Quiz.fromCode returns for it, which the
                // check in quizSequencesFromArray shows can be null.
                quizzes.add(Quiz.fromCode(key));
            }
            return quizzes;
        }
        // A null or empty array gives a new empty list, so callers never get null.
        return new ArrayList<>();
    }

    public static Series series(JSONObject jsonObject) {
        Series series = new Series();
        series.id = getInt(jsonObject, "id");
        series.name = (String)jsonObject.get("name");
        series.description = (String)jsonObject.get("description");
        series.shortDescription = (String)jsonObject.get("short_description");
        series.icon = (String)jsonObject.get("icon");
        series.squareIcon = (String)jsonObject.get("square_icon");
        // The server's goal_count and difficulty keys map onto courseCount and difficultyLevel.
        series.courseCount = getInt(jsonObject, "goal_count");
        series.difficultyLevel = getInt(jsonObject, "difficulty");
        return series;
    }

    /**
     * One SiteNotification per entry of the notices array, in array order; critical defaults to
     * false.
     */
    public static ArrayList<SiteNotification> notices(JSONObject jsonObject) {
        ArrayList notices = new ArrayList<>();

        ArrayList noticeList = getArray(jsonObject, "notices");

        for (Object n : noticeList) {
            JSONObject nobj = (JSONObject)n;

            int id = getInt(nobj, "id");
            String message = (String)nobj.get("message");
            boolean critical = getBoolean(nobj, "critical", false);

            notices.add(new SiteNotification(id, message, critical));
        }

        return notices;
    }

    public static StudyItem studyItem(JSONObject jsonObject) {
        StudyItem item = new StudyItem();
        // The identity fields are set first because the memory lookup below is keyed on them.
        item.contentId = getInt(jsonObject, "content_id");
        item.contentDomain = (String)jsonObject.get("content_domain");
        item.courseId = getInt(jsonObject, "goal_id");
        item.quizSequence = quizzes(getArray(jsonObject, "quiz_sequence"));
        item.extraQuizzes = quizzes(getArray(jsonObject, "extra_quizzes"));
        JSONObject memoryObject = getObject(jsonObject, "memory");
        if (memoryObject != null) {
            // Update the stored memory if there is one
            Memory memory = DatabaseQueries.getMemory(item.contentId, item.courseId, item.contentDomain);
            // With no stored memory a new one is created with the item's identity; either way the
            // server values below overwrite its study fields. The result is attached to the item
            // and is not written back to the database here.
            if (memory == null) {
                memory = new Memory();
                memory.contentDomain = item.contentDomain;
                memory.contentId = item.contentId;
                memory.courseId = item.courseId;
            }
            memory.skipped = getBoolean(memoryObject, "skipped", false);
            Object interval = memoryObject.get("review_interval");
            long reviewInterval;
            if (interval != null) {
                try {
                    // Same interval handling as in memory: the text form is parsed as a long and
                    // anything unparsable or missing becomes 0.
                    reviewInterval = Long.parseLong(interval.toString());
                } catch (NumberFormatException e) {
                    reviewInterval = 0L;
                }
            } else {
                reviewInterval = 0L;
            }
            memory.reviewInterval = reviewInterval;
            memory.currentRetention = getFloat(memoryObject, "current_retention");
            memory.easinessModifier = getInt(memoryObject, "easiness_modifier");
            memory.lastStudyTime = (String)memoryObject.get("last_study_time");
            memory.seeNextAt = (String)memoryObject.get("see_next_at");
            memory.difficultyBucket = getInt(memoryObject, "difficulty_bucket");
            memory.progress = getInt(memoryObject, "progress");
            item.memory = memory;
        }
        return item;
    }

    /**
     * Reads the cumulative totals from the "initial" block of items and sentences; a missing block
     * leaves those counts at their defaults, and sentences have no checkpoint_1 total.
     */
    public static StudyResults studyResults(JSONObject jsonObject) {
        StudyResults results = new StudyResults();
        JSONObject itemsObject = getObject(jsonObject, "items");
        if (itemsObject != null) {
            JSONObject initial = getObject(itemsObject, "initial");
            if (initial != null) {
                results.itemStartedCount = getInt(initial, "cumulative_items_started");
                results.itemStrongCount = getInt(initial, "cumulative_items_reached_checkpoint_1");
                results.itemCompletedCount = getInt(initial, "cumulative_items_reached_checkpoint_2");
                results.itemStudyTimeMillis = getInt(initial, "cumulative_items_study_time_millis");
            }
        }
        JSONObject sentencesObject = getObject(jsonObject, "sentences");
        if (sentencesObject != null) {
            JSONObject initial = getObject(sentencesObject, "initial");
            if (initial != null) {
                results.sentenceStartedCount = getInt(initial, "cumulative_items_started");
                results.sentenceCompletedCount = getInt(initial, "cumulative_items_reached_checkpoint_2");
                results.sentenceStudyTimeMillis = getInt(initial, "cumulative_items_study_time_millis");
            }
        }
        return results;
    }

    /**
     * Returns the transliteration stored under the script code chosen from the language, or an
     * empty string when the object is null or has no such key. A null language always selects
     * Zyyy.
     */
    public static String transliteration(JSONObject jsonObject, String language) {
        // Pick the script code matching the language
        String script;
        if (language != null && language.length() >= 2) {
            if (LocaleUtils.isJapanese(language)) {
                script = "Hrkt";
            } else if (LocaleUtils.isLatin(language)) {
                script = "Latn";
            } else {
                script = "Zyyy";
            }
        } else {
            script = "Zyyy";
        }
        if (jsonObject != null) {
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                // The loop compares each key in turn; the first match is returned as text through
                // String.valueOf.
                if (script.equals((String)entry.getKey())) {
                    return String.valueOf(entry.getValue());
                }
            }
        }
        return "";
    }

    /**
     * Builds courses from goal_data in array order, then attaches each entry of goals as the
     * courseMemory of the course with the same id.
     */
    public static ArrayList<Course> courses(JSONObject jsonObject) {
        ArrayList courses = new ArrayList<>();
        ArrayList goalData = getArray(jsonObject, "goal_data");
        if (goalData != null) {
            for (Object obj : goalData) {
                courses.add(course((JSONObject)obj));
            }
        }
        SparseArray coursesById = new SparseArray<>(courses.size());
        for (Object obj : courses) {
            Course course = (Course)obj;
            // If two courses share an id, the later one replaces the earlier in the lookup, so
            // only the later one can receive a memory.
            coursesById.put(course.courseId, course);
        }
        ArrayList goals = getArray(jsonObject, "goals");
        if (goals != null) {
            for (Object obj : goals) {
                CourseMemory memory = courseMemory((JSONObject)obj);
                Course course = (Course)coursesById.get(memory.courseId);
                // A memory whose goal_id matches no course is dropped.
                if (course != null) {
                    course.courseMemory = memory;
                }
            }
        }
        return courses;
    }

    /**
     * One Grouping per groupings entry; the filter flags are read only when the nested grouping
     * object exists and default to false.
     */
    public static ArrayList<Grouping> groupings(JSONObject jsonObject) {
        ArrayList groupings = new ArrayList<>();
        ArrayList groupingArray = getArray(jsonObject, "groupings");
        if (groupingArray != null) {
            for (Object obj : groupingArray) {
                JSONObject groupingObject = (JSONObject)obj;
                Grouping grouping = new Grouping();
                JSONObject groupingData = getObject(groupingObject, "grouping");
                if (groupingData != null) {
                    grouping.languageCode = (String)groupingData.get("cue_language_code");
                    grouping.focused = getBoolean(groupingData, "focused", false);
                    grouping.unfocused = getBoolean(groupingData, "unfocused", false);
                    grouping.completed = getBoolean(groupingData, "completed", false);
                    grouping.uncompleted = getBoolean(groupingData, "uncompleted", false);
                }
                JSONArray goalIds = getArray(groupingObject, "goal_ids");
                int[] courseIds;
                if (goalIds == null) {
                    // A missing goal_ids list gives an empty array rather than null.
                    courseIds = new int[0];
                } else {
                    courseIds = new int[goalIds.size()];
                    for (int i = 0; i < goalIds.size(); i++) {
                        // Each id is cast to Integer, so the ids must be whole numbers the parser
                        // delivered as Integers.
                        courseIds[i] = (Integer)goalIds.get(i);
                    }
                }
                grouping.courseIds = courseIds;
                // goalMemory reads its argument directly, so each grouping entry is expected to
                // carry both items and sentences objects.
                grouping.itemsGoalMemory = goalMemory(getObject(groupingObject, "items"));
                grouping.sentencesGoalMemory = goalMemory(getObject(groupingObject, "sentences"));
                groupings.add(grouping);
            }
        }
        return groupings;
    }
}
