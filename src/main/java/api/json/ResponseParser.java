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
import com.mivirio.iknow.quiz.QuizSequencer$Quiz;
import com.mivirio.iknow.utils.DateUtils;
import com.mivirio.iknow.utils.LocaleUtils;

import j$.util.DesugarTimeZone;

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
import parsing.JsonParser;

/**
 * Static helpers that turn server JSON into model objects. All of them share one parser instance,
 * so parse() is synchronized to keep calls to it from overlapping.
 */
public abstract class ResponseParser {
    public static final JsonParser parser = new JsonParser();

    /**
     * Returns null both when the text does not parse and when its top level is an object rather
     * than an array.
     */
    public static JSONArray parseArray(String jsonData) {
        Object parsed = ResponseParser.parse(jsonData);
        if (parsed instanceof JSONArray) {
            return (JSONArray)parsed;
        }

        androidx.documentfile.provider.a_2.D("JSON data is not a JSONArray: ", jsonData, "message");
        return null;
    }

    /**
     * Returns null both when the text does not parse and when its top level is an array rather
     * than an object.
     */
    public static JSONObject parseObject(String jsonData) {
        Object parsed = ResponseParser.parse(jsonData);
        if (parsed instanceof JSONObject) {
            return (JSONObject)parsed;
        }

        androidx.documentfile.provider.a_2.D("JSON data is not a JSONObject: ", jsonData, "message");
        return null;
    }

    /**
     * Returns null, after logging, when the text is not valid JSON. Callers must treat null as "no
     * usable data", not as JSON null.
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
     * Expects a body shaped like {"error": {"message": "..."}}. Empty input, unparseable input, a
     * top-level array, or a missing "error" object all yield null rather than an exception.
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
            Map propertyObject = organismJsonObject.j("error");
            if (propertyObject != null) {
                return (String)propertyObject.get("message");
            }
        }
        return null;
    }

    public static Achievements achievements(JSONObject jsonObject) {
        Achievements achievements = new Achievements();

        // The highest earned threshold of each achievement is kept
        JSONObject weeklyTarget = jsonObject.j("weekly_target");
        ArrayList weeklyTargetEarned = weeklyTarget.i("earned");
        if (weeklyTargetEarned != null) {
            for (Object obj : weeklyTargetEarned) {
                JSONObject earned = (JSONObject)obj;
                int threshold = earned.h("threshold");
                if (threshold > achievements.weeklyTargetCurrentThreshold) {
                    achievements.weeklyTargetCurrentThreshold = threshold;
                    achievements.weeklyTargetCurrentThresholdImageUrl = (String)earned.get("image");
                }
            }
        }
        // Progress and the next threshold are set only when a "next" object exists. Otherwise they
        // keep the defaults of Achievements.
        JSONObject weeklyTargetNext = weeklyTarget.j("next");
        if (weeklyTargetNext != null) {
            achievements.weeklyTargetProgress = weeklyTargetNext.h("progress");
            achievements.weeklyTargetNextThreshold = weeklyTargetNext.h("threshold");
            achievements.weeklyTargetNextThresholdImageUrl = (String)weeklyTargetNext.get("image");
        }

        JSONObject itemsCompleted = jsonObject.j("items_completed");
        ArrayList itemsCompletedEarned = itemsCompleted.i("earned");
        if (itemsCompletedEarned != null) {
            for (Object obj : itemsCompletedEarned) {
                JSONObject earned = (JSONObject)obj;
                int threshold = earned.h("threshold");
                if (threshold > achievements.itemsCompletedCurrentThreshold) {
                    achievements.itemsCompletedCurrentThreshold = threshold;
                    achievements.itemsCompletedCurrentThresholdImageUrl = (String)earned.get("image");
                }
            }
        }
        JSONObject itemsCompletedNext = itemsCompleted.j("next");
        if (itemsCompletedNext != null) {
            achievements.itemsCompletedProgress = itemsCompletedNext.h("progress");
            achievements.itemsCompletedNextThreshold = itemsCompletedNext.h("threshold");
            achievements.itemsCompletedNextThresholdImageUrl = (String)itemsCompletedNext.get("image");
        }

        JSONObject studyTime = jsonObject.j("study_time");
        ArrayList studyTimeEarned = studyTime.i("earned");
        if (studyTimeEarned != null) {
            for (Object obj : studyTimeEarned) {
                JSONObject earned = (JSONObject)obj;
                int threshold = earned.h("threshold");
                if (threshold > achievements.studyTimeCurrentThreshold) {
                    achievements.studyTimeCurrentThreshold = threshold;
                    achievements.studyTimeCurrentThresholdImageUrl = (String)earned.get("image");
                }
            }
        }
        JSONObject studyTimeNext = studyTime.j("next");
        if (studyTimeNext != null) {
            achievements.studyTimeProgress = studyTimeNext.h("progress");
            achievements.studyTimeNextThreshold = studyTimeNext.h("threshold");
            achievements.studyTimeNextThresholdImageUrl = (String)studyTimeNext.get("image");
        }
        return achievements;
    }

    public static Category category(JSONObject jsonObject, boolean userContent) {
        Category category = new Category();
        category.description = (String)jsonObject.get("description");
        category.iconImage = (String)jsonObject.get("icon_image");
        category.mainImage = (String)jsonObject.get("main_image");
        category.primaryColor = (String)jsonObject.get("primary_color");
        category.secondaryColor = (String)jsonObject.get("secondary_color");
        category.backgroundImage = (String)jsonObject.get("background_image");
        category.position = jsonObject.h("position");
        category.catchPhrase = (String)jsonObject.get("catch_phrase");
        category.translationLanguage = (String)jsonObject.get("translation_language");
        category.userContent = userContent;
        category.courseCount = jsonObject.h("course_count");
        // For user content the id arrives as a number and is stored as its decimal string.
        // Otherwise the id is already a string. Name and visibility also come from different keys
        // in the two cases.
        if (userContent) {
            // User content categories carry a numeric id and content_* fields
            category.categoryId = String.valueOf(jsonObject.h("id"));
            category.name = (String)jsonObject.get("content_name");
            // Visibility defaults to true when the flag is absent.
            category.visible = jsonObject.a("content_visible", true);
            return category;
        }
        category.categoryId = (String)jsonObject.get("id");
        category.name = (String)jsonObject.get("name");
        category.visible = jsonObject.a("visible", true);
        return category;
    }

    public static ContractInfo contractInfo(String jsonData) {
        JSONObject jsonObject = parseObject(jsonData);
        if (jsonObject == null) {
            return null;
        }
        ContractInfo info = new ContractInfo();
        info.code = (String)jsonObject.get("code");
        info.name = (String)jsonObject.get("name");
        info.subscription = jsonObject.a("subscription", false);
        info.paid = jsonObject.a("paid", false);
        info.group = jsonObject.a("group", false);
        info.lifetimeContract = jsonObject.a("available_for_life", false);
        info.availableMonths = jsonObject.h("available_months");
        info.expiresAt = DateUtils.parseDateTime((String)jsonObject.get("expires_at"));
        // The plan type is set only when payment_info is present.
        AbstractMap paymentInfo = jsonObject.j("payment_info");
        if (paymentInfo != null) {
            info.planType = ContractInfo.PlanType.findByCode((String)paymentInfo.get("type"));
        }
        return info;
    }

    public static Course course(JSONObject jsonObject) {
        Course course = new Course();
        course.courseId = jsonObject.h("id");
        course.createdAt = DateUtils.parseDateFromObject(jsonObject.get("created_at"));
        course.updatedAt = DateUtils.parseDateFromObject(jsonObject.get("updated_at"));
        course.publishedAt = DateUtils.parseDateFromObject(jsonObject.get("published_at"));
        course.isCommunity = jsonObject.a("is_community", false);
        course.title = (String)jsonObject.get("title");
        String description = (String)jsonObject.get("description");
        course.description = description;
        // Carriage returns are removed, so "line1\r\nline2" becomes "line1\nline2".
        if (description != null) {
            course.description = description.replaceAll("\\r", "");
        }
        course.icon = (String)jsonObject.get("icon");
        course.cueLanguage = (String)jsonObject.get("cue_language");
        course.responseLanguage = (String)jsonObject.get("response_language");
        course.itemsCount = jsonObject.h("items_count");
        course.sentencesCount = jsonObject.h("sentences_count");
        course.usersCount = jsonObject.h("users_count");
        course.difficultyLevel = jsonObject.h("difficulty_level");
        return course;
    }

    public static ArrayList courseItems(JSONArray jsonArray, int courseId) {
        ArrayList items = new ArrayList<>();
        if (jsonArray != null) {
            for (Object obj : jsonArray) {
                JSONObject itemObject = (JSONObject)obj;
                CourseItem item = new CourseItem();
                item.position = itemObject.h("position");
                item.sound = (String)itemObject.get("sound");
                item.annotation = (String)itemObject.get("annotation");
                item.courseId = courseId;
                JSONObject itemData = itemObject.j("item");
                if (itemData != null) {
                    item.itemId = itemData.h("id");
                    item.type = (String)itemData.get("type");
                    JSONObject cue = itemData.j("cue");
                    item.text = (String)cue.get("text");
                    item.language = (String)cue.get("language");
                    item.partOfSpeech = (String)cue.get("part_of_speech");
                    JSONObject transliterations = cue.j("transliterations");
                    item.transliteration = transliteration(transliterations, item.language);
                    item.transcription = (String)cue.get("transcription");
                    AbstractMap response = itemData.j("response");
                    item.responseText = (String)response.get("text");
                    item.responseLanguage = (String)response.get("language");
                }

                ArrayList sentencesArray = itemObject.i("sentences");
                ArrayList<Sentence> sentences = new ArrayList<>();
                if (sentencesArray != null) {
                    for (Object sentenceObj : sentencesArray) {
                        JSONObject sentenceObject = (JSONObject)sentenceObj;
                        Sentence sentence = new Sentence();
                        sentence.courseId = courseId;
                        sentence.position = sentenceObject.h("position");
                        sentence.sound = (String)sentenceObject.get("sound");
                        sentence.image = (String)sentenceObject.get("image");
                        JSONObject cue = sentenceObject.j("cue");
                        sentence.text = (String)cue.get("text");
                        sentence.language = (String)cue.get("language");
                        sentence.partOfSpeech = (String)cue.get("part_of_speech");
                        sentence.sentenceId = cue.h("id");
                        JSONObject transliterations = cue.j("transliterations");
                        sentence.transliteration = transliteration(transliterations, sentence.language);

                        // Dictation text uses the "Jpan" script for Japanese instead of "Hrkt"
                        String language = sentence.language;
                        String script = "Zyyy";
                        if (language != null && language.length() >= 2) {
                            if (LocaleUtils.isJapanese(language)) {
                                script = "Jpan";
                            } else if (LocaleUtils.isLatin(language)) {
                                script = "Latn";
                            }
                        }
                        // Stays "" when no transliteration matches, so dictationText is never
                        // null.
                        String dictationText = "";
                        if (transliterations != null) {
                            for (Map.Entry<String, Object> entry : transliterations.entrySet()) {
                                if (script.equals(entry.getKey())) {
                                    dictationText = String.valueOf(entry.getValue());
                                    break;
                                }
                            }
                        }
                        sentence.dictationText = dictationText;

                        AbstractMap response = sentenceObject.j("response");
                        if (response != null) {
                            sentence.responseText = (String)response.get("text");
                            sentence.responseLanguage = (String)response.get("language");
                        }
                        sentences.add(sentence);
                    }
                }
                // Back-references to the item are set only after the list is complete. Every
                // sentence then points at the same CourseItem instance.
                item.sentences = sentences;
                for (Sentence sentence : sentences) {
                    sentence.item = item;
                }

                JSONObject distractorsObject = itemObject.j("distractors");
                // The ids are copied from the item so each distractor can be stored on its own and
                // still be linked back. Response distractors always precede cue distractors in the
                // list.
                int itemId = item.itemId;
                int itemCourseId = item.courseId;
                ArrayList<Distractor> distractors = new ArrayList<>();
                // Type 1: response distractors, type 2: cue distractors
                ArrayList responseDistractors = distractorsObject.i("response");
                if (responseDistractors != null) {
                    for (Object distractorObj : responseDistractors) {
                        Distractor distractor = distractor((JSONObject)distractorObj);
                        distractor.type = 1;
                        distractor.courseId = itemCourseId;
                        distractor.itemId = itemId;
                        distractors.add(distractor);
                    }
                }
                ArrayList cueDistractors = distractorsObject.i("cue");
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
     * The server's goal_id is the course id. Both nested goal memories are tagged with it so they
     * can be stored apart from this object.
     */
    public static CourseMemory courseMemory(JSONObject jsonObject) {
        CourseMemory memory = new CourseMemory();
        memory.courseId = jsonObject.h("goal_id");
        memory.completed = jsonObject.a("completed", false);
        memory.focused = jsonObject.a("focused", false);
        memory.enrolled = jsonObject.a("enrolled", false);
        memory.startedAt = DateUtils.parseDateFromObject(jsonObject.get("started_at"));
        memory.completedAt = DateUtils.parseDateFromObject(jsonObject.get("completed_at"));
        memory.recommendationOrder = jsonObject.h("recommendation_order");
        JSONObject itemsObject = jsonObject.j("items");
        if (itemsObject != null) {
            memory.itemsGoalMemory = goalMemory(itemsObject);
            memory.itemsGoalMemory.courseId = memory.courseId;
        }
        JSONObject sentencesObject = jsonObject.j("sentences");
        if (sentencesObject != null) {
            memory.sentencesGoalMemory = goalMemory(sentencesObject);
            memory.sentencesGoalMemory.courseId = memory.courseId;
        }
        return memory;
    }

    /**
     * Item and sentence periods are merged by their period start in milliseconds. A sentence
     * period with no matching item period gets an entry of its own, holding only sentence counts.
     */
    public static ArrayList dailyStudyResults(JSONObject jsonObject) {
        // Results of items and sentences are merged per period start
        LongSparseArray resultsByTime = new LongSparseArray<>();
        JSONObject itemsObject = jsonObject.j("items");
        if (itemsObject != null) {
            ArrayList periods = itemsObject.i("periods");
            if (periods != null) {
                // Year and day of year are taken in GMT. A period start just after midnight GMT
                // therefore counts on that GMT day, whatever the device zone.
                Calendar calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"), Locale.US);
                for (Object obj : periods) {
                    JSONObject period = (JSONObject)obj;
                    Date date = DateUtils.parseDate((String)period.get("period_start"));
                    calendar.setTime(date);
                    DailyStudyResults results = new DailyStudyResults();
                    results.year = calendar.get(Calendar.YEAR);
                    results.day = calendar.get(Calendar.DAY_OF_YEAR);
                    results.itemSeenCount = period.h("items_seen");
                    results.itemStartedCount = period.h("items_started");
                    // Checkpoint 1 maps to "strong" and checkpoint 2 to "completed". Sentences
                    // have no strong count.
                    results.itemStrongCount = period.h("items_reached_checkpoint_1");
                    results.itemCompletedCount = period.h("items_reached_checkpoint_2");
                    results.itemStudyTimeMillis = period.h("items_study_time_millis");
                    resultsByTime.put(date.getTime(), results);
                }
            }
        }
        JSONObject sentencesObject = jsonObject.j("sentences");
        if (sentencesObject != null) {
            ArrayList periods = sentencesObject.i("periods");
            if (periods != null) {
                Calendar calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"), Locale.US);
                for (Object obj : periods) {
                    JSONObject period = (JSONObject)obj;
                    Date date = DateUtils.parseDate((String)period.get("period_start"));
                    calendar.setTime(date);
                    DailyStudyResults results = (DailyStudyResults)resultsByTime.get(date.getTime());
                    if (results == null) {
                        results = new DailyStudyResults();
                        resultsByTime.put(date.getTime(), results);
                    }
                    // Both passes derive year and day from the same timestamp, so overwriting them
                    // here changes nothing for a merged entry.
                    results.year = calendar.get(Calendar.YEAR);
                    results.day = calendar.get(Calendar.DAY_OF_YEAR);
                    results.sentenceSeenCount = period.h("items_seen");
                    results.sentenceStartedCount = period.h("items_started");
                    results.sentenceCompletedCount = period.h("items_reached_checkpoint_2");
                    results.sentenceStudyTimeMillis = period.h("items_study_time_millis");
                }
            }
        }
        // LongSparseArray keeps its keys sorted, so the list comes out in ascending order of
        // period start.
        ArrayList resultList = new ArrayList<>(resultsByTime.size());
        int size = resultsByTime.size();
        for (int i = 0; i < size; i++) {
            resultList.add((DailyStudyResults)resultsByTime.get(resultsByTime.keyAt(i)));
        }
        return resultList;
    }

    /**
     * Each key is the looked-up word, and its value is an array of rows [lemma, part of speech,
     * translation, audio url]. Rows with fewer than four fields are skipped, and any extra fields
     * are ignored.
     */
    public static ArrayList dictionaryEntries(JSONObject jsonObject, int courseId) {
        ArrayList entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            // Every value must be a JSON array of arrays, or the casts fail.
            ArrayList values = (JSONArray)entry.getValue();
            for (Object obj : values) {
                JSONArray fields = (JSONArray)obj;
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
        AbstractMap transliterations = jsonObject.j("transliterations");
        if (transliterations != null) {
            // Only the "Hrkt" transliteration is kept, whatever the distractor's language. Other
            // languages get null unless they supply that key.
            distractor.transliteration = (String)transliterations.get("Hrkt");
        }
        return distractor;
    }

    public static GoalMemory goalMemory(JSONObject jsonObject) {
        GoalMemory memory = new GoalMemory();
        memory.progress = jsonObject.h("progress");
        memory.skippedItemsCount = jsonObject.h("skipped_items_count");
        memory.studiedItemsCount = jsonObject.h("studied_items_count");
        memory.eligibleItemsCount = jsonObject.h("eligible_items_count");
        memory.lastStudyTime = DateUtils.parseDateFromObject(jsonObject.get("last_study_time"));
        memory.seeNextAt = DateUtils.parseDateFromObject(jsonObject.get("see_next_at"));
        memory.totalStudyTimeMillis = jsonObject.h("total_study_time_millis");
        memory.itemsAtCheckpoint1 = jsonObject.h("items_at_checkpoint_1");
        memory.itemsAtCheckpoint2 = jsonObject.h("items_at_checkpoint_2");
        memory.itemsAtCheckpoint3 = jsonObject.h("items_at_checkpoint_3");
        // Accepts either a number or a numeric string. Anything that is not a whole number falls
        // back to 0. For example, 3600 or "3600" gives 3600, while 3600.0 (whose text is "3600.0")
        // and "1.5" both give 0.
        Object interval = jsonObject.get("average_review_interval");
        long averageReviewInterval;
        if (interval != null) {
            try {
                averageReviewInterval = Long.parseLong(interval.toString());
            } catch (NumberFormatException e) {
                averageReviewInterval = 0L;
            }
        } else {
            averageReviewInterval = 0L;
        }
        memory.averageReviewInterval = averageReviewInterval;
        memory.averageEasinessModifier = jsonObject.b("average_easiness_modifier");
        memory.averageCurrentRetention = jsonObject.b("average_current_retention");
        memory.difficultyBucket = jsonObject.h("difficulty_bucket");
        return memory;
    }

    public static Memory memory(JSONObject jsonObject) {
        Memory memory = new Memory();
        memory.contentDomain = (String)jsonObject.get("content_domain");
        memory.contentId = jsonObject.h("content_id");
        memory.skipped = jsonObject.a("skipped", false);
        // Same fallback as in goalMemory(): only whole-number text survives, and anything else
        // becomes 0.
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
        memory.currentRetention = jsonObject.b("current_retention");
        memory.easinessModifier = jsonObject.h("easiness_modifier");
        // Timestamps are kept as the raw server strings here, whereas goalMemory() converts them
        // to date-times.
        memory.lastStudyTime = (String)jsonObject.get("last_study_time");
        memory.seeNextAt = (String)jsonObject.get("see_next_at");
        memory.difficultyBucket = jsonObject.h("difficulty_bucket");
        memory.progress = jsonObject.h("progress");
        return memory;
    }

    public static Oauth oauth(String response) {
        try {
            JSONObject json = (JSONObject)parser.parse(response);
            int id = json.h("id");
            // The account "name" is stored as the handle.
            String handle = (String)json.get("name");

            int expiresIn = json.h("expires_in");
            String token = (String)json.get("access_token");
            return new Oauth(id, handle, expiresIn, token);
        } catch (ParseException e) {
            Logger2.error(ResponseParser.class, "Unable to parse JSON", e);
            return null;
        }
    }

    public static ArrayList paymentPlans(JSONObject jsonObject) {
        JSONArray productDetails = jsonObject.i("product_details");
        // The list is sized from product_details, which must be present.
        ArrayList plans = new ArrayList<>(productDetails.size());
        for (Object obj : productDetails) {
            JSONObject productObject = (JSONObject)obj;
            PaymentPlan plan = new PaymentPlan();
            plan.productCode = (String)productObject.get("code");
            plan.originalProductCode = (String)productObject.get("original_code");
            plan.subscription = productObject.a("subscription", false);
            plan.lifetime = productObject.a("lifetime", false);
            AbstractMap campaign = productObject.j("campaign");
            if (campaign != null) {
                plan.campaignName = (String)campaign.get("name");
                plan.campaignStartAt = DateUtils.parseDateTime((String)campaign.get("start_at"));
                plan.campaignEndAt = DateUtils.parseDateTime((String)campaign.get("end_at"));
            }
            // When both a campaign and a coupon are present, the coupon's name replaces the
            // campaign name.
            AbstractMap couponTicket = productObject.j("coupon_ticket");
            if (couponTicket != null) {
                plan.couponCode = (String)couponTicket.get("code");
                plan.campaignName = (String)couponTicket.get("name");
                plan.couponToken = (String)couponTicket.get("token");
                plan.couponExpiredAt = DateUtils.parseDateTime((String)couponTicket.get("expired_at"));
            }
            plans.add(plan);
        }
        return plans;
    }

    /**
     * Each flag is set only when its section exists. A missing section leaves that setting at the
     * PushConfiguration default, and a present section without "enabled" turns it off.
     */
    public static PushConfiguration pushConfiguration(JSONObject jsonObject) {
        PushConfiguration configuration = new PushConfiguration();
        JSONObject reminderTypes = jsonObject.j("reminder_types");
        if (reminderTypes != null) {
            JSONObject accountExpiry = reminderTypes.j("account_expiry");
            if (accountExpiry != null) {
                configuration.setAccountExpiryNotificationsEnabled(accountExpiry.a("enabled", false));
            }
            JSONObject campaignNotices = reminderTypes.j("campaign_notices");
            if (campaignNotices != null) {
                configuration.setCampaignNotificationsEnabled(campaignNotices.a("enabled", false));
            }
            JSONObject study = reminderTypes.j("study");
            if (study != null) {
                configuration.setStudyReminderNotificationsEnabled(study.a("enabled", false));
            }
        }
        return configuration;
    }

    /**
     * Item modes (item study, rapid choice, self assessment) come first, then sentence modes
     * (sentence trainer, listening). The content id is the item id for item modes and the sentence
     * id for sentence modes.
     */
    public static ArrayList quizSequences(JSONObject jsonObject, int courseId) {
        ArrayList sequences = new ArrayList<>();
        ArrayList itemsArray = jsonObject.i("items");
        if (itemsArray != null) {
            for (Object obj : itemsArray) {
                JSONObject itemObject = (JSONObject)obj;
                int itemId = itemObject.h("item_id");
                JSONObject itemStudy = itemObject.j("item_study");
                if (itemStudy != null) {
                    sequences.addAll(quizSequencesForMode(itemStudy, courseId, itemId, StudyMode.IKNOW));
                }
                JSONObject rapidChoice = itemObject.j("rapid_choice");
                if (rapidChoice != null) {
                    sequences.addAll(quizSequencesForMode(rapidChoice, courseId, itemId, StudyMode.RAPID_CHOICE));
                }
                JSONObject selfAssessment = itemObject.j("self_assessment");
                if (selfAssessment != null) {
                    sequences.addAll(quizSequencesForMode(selfAssessment, courseId, itemId, StudyMode.SELF_ASSESSMENT));
                }
            }
        }
        ArrayList sentencesArray = jsonObject.i("sentences");
        if (sentencesArray != null) {
            for (Object obj : sentencesArray) {
                JSONObject sentenceObject = (JSONObject)obj;
                int sentenceId = sentenceObject.h("sentence_id");
                JSONObject sentenceStudy = sentenceObject.j("sentence_study");
                if (sentenceStudy != null) {
                    sequences.addAll(quizSequencesForMode(sentenceStudy, courseId, sentenceId, StudyMode.SENTENCE_TRAINER));
                }
                JSONObject listening = sentenceObject.j("listening");
                if (listening != null) {
                    sequences.addAll(quizSequencesForMode(listening, courseId, sentenceId, StudyMode.LISTENING));
                }
            }
        }
        return sequences;
    }

    /**
     * Builds one QuizSequence per quiz key. The position advances once per array element, not once
     * per key. For example, ["a", {"b": 2, "c": 1}, "d"] gives position 1 count 1, position 2
     * count 2, position 2 count 1, and position 3 count 1. Keys inside one object therefore share
     * a slot.
     */
    public static ArrayList quizSequencesFromArray(JSONArray jsonArray, boolean review, int courseId, int contentId, StudyMode mode) {
        ArrayList sequences = new ArrayList<>();
        int position = 1;
        // Each element is either a quiz key or an object of quiz keys to counts
        for (Object obj : jsonArray) {
            // A bare string stands for a single quiz, so its count is fixed at 1.
            if (obj instanceof String) {
                String key = (String)obj;
                QuizSequencer$Quiz quiz = QuizSequencer$Quiz.fromKey(key);
                // An unknown key aborts the whole parse instead of being skipped. A server sending
                // a quiz the client does not know fails the entire response.
                if (quiz == null) {
                    throw new RuntimeException("Quiz not found: ".concat(key));
                }
                sequences.add(new QuizSequence(courseId, contentId, mode.getModeId(), mode.getContentDomain(), review, position, quiz.id, 1));
            } else if (obj instanceof JSONObject) {
                for (Map.Entry entry : ((JSONObject)obj).entrySet()) {
                    // Each count must be a JSON integer. A decimal or string value here fails the
                    // cast.
                    int count = (Integer)entry.getValue();
                    QuizSequencer$Quiz quiz = QuizSequencer$Quiz.fromKey((CharSequence)entry.getKey());
                    if (quiz == null) {
                        throw new RuntimeException("Quiz not found: " + (String)entry.getKey());
                    }
                    sequences.add(new QuizSequence(courseId, contentId, mode.getModeId(), mode.getContentDomain(), review, position, quiz.id, count));
                }
            }
            // Elements that are neither a string nor an object add nothing, but they still use up
            // a position number.
            position++;
        }
        return sequences;
    }

    /**
     * New sequences are always appended before review sequences, and each carries its own review
     * flag. Callers can rely on that order within one mode.
     */
    public static ArrayList quizSequencesForMode(JSONObject jsonObject, int courseId, int contentId, StudyMode mode) {
        ArrayList sequences = new ArrayList<>();
        JSONArray newArray = jsonObject.i("new");
        if (newArray != null) {
            sequences.addAll(quizSequencesFromArray(newArray, false, courseId, contentId, mode));
        }
        JSONArray reviewArray = jsonObject.i("review");
        if (reviewArray != null) {
            sequences.addAll(quizSequencesFromArray(reviewArray, true, courseId, contentId, mode));
        }
        return sequences;
    }

    /**
     * Every element must be a string, or toArray fails. Null or empty input gives a new empty list
     * rather than null.
     */
    public static ArrayList quizzes(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.size() != 0) {
            String[] keys = jsonArray.toArray(new String[jsonArray.size()]);
            ArrayList quizzes = new ArrayList<>(keys.length);
            for (String key : keys) {
                quizzes.add(QuizSequencer$Quiz.fromKey(key));
            }
            return quizzes;
        }
        return new ArrayList<>();
    }

    public static Series series(JSONObject jsonObject) {
        Series series = new Series();
        series.id = jsonObject.h("id");
        series.name = (String)jsonObject.get("name");
        series.description = (String)jsonObject.get("description");
        series.shortDescription = (String)jsonObject.get("short_description");
        series.icon = (String)jsonObject.get("icon");
        series.squareIcon = (String)jsonObject.get("square_icon");
        series.courseCount = jsonObject.h("goal_count");
        series.difficultyLevel = jsonObject.h("difficulty");
        return series;
    }

    public static ArrayList notices(JSONObject jsonObject) {
        ArrayList notices = new ArrayList<>();

        ArrayList noticeList = jsonObject.i("notices");

        for (Object n : noticeList) {
            JSONObject nobj = (JSONObject)n;

            int id = nobj.h("id");
            String message = (String)nobj.get("message");
            boolean critical = nobj.a("critical", false);

            notices.add(new SiteNotification(id, message, critical));
        }

        return notices;
    }

    public static StudyItem studyItem(JSONObject jsonObject) {
        StudyItem item = new StudyItem();
        item.contentId = jsonObject.h("content_id");
        item.contentDomain = (String)jsonObject.get("content_domain");
        item.courseId = jsonObject.h("goal_id");
        item.quizSequence = quizzes(jsonObject.i("quiz_sequence"));
        item.extraQuizzes = quizzes(jsonObject.i("extra_quizzes"));
        JSONObject memoryObject = jsonObject.j("memory");
        if (memoryObject != null) {
            // Update the stored memory if there is one
            Memory memory = DatabaseQueries.getMemory(item.contentId, item.courseId, item.contentDomain);
            if (memory == null) {
                memory = new Memory();
                memory.contentDomain = item.contentDomain;
                memory.contentId = item.contentId;
                memory.courseId = item.courseId;
            }
            memory.skipped = memoryObject.a("skipped", false);
            Object interval = memoryObject.get("review_interval");
            long reviewInterval;
            if (interval != null) {
                try {
                    // Same whole-number-or-zero rule as in memory().
                    reviewInterval = Long.parseLong(interval.toString());
                } catch (NumberFormatException e) {
                    reviewInterval = 0L;
                }
            } else {
                reviewInterval = 0L;
            }
            memory.reviewInterval = reviewInterval;
            memory.currentRetention = memoryObject.b("current_retention");
            memory.easinessModifier = memoryObject.h("easiness_modifier");
            memory.lastStudyTime = (String)memoryObject.get("last_study_time");
            memory.seeNextAt = (String)memoryObject.get("see_next_at");
            memory.difficultyBucket = memoryObject.h("difficulty_bucket");
            memory.progress = memoryObject.h("progress");
            item.memory = memory;
        }
        return item;
    }

    /**
     * Only the "initial" cumulative totals are read. As with daily results, sentences carry no
     * checkpoint 1 count.
     */
    public static StudyResults studyResults(JSONObject jsonObject) {
        StudyResults results = new StudyResults();
        JSONObject itemsObject = jsonObject.j("items");
        if (itemsObject != null) {
            JSONObject initial = itemsObject.j("initial");
            if (initial != null) {
                results.itemStartedCount = initial.h("cumulative_items_started");
                results.itemStrongCount = initial.h("cumulative_items_reached_checkpoint_1");
                results.itemCompletedCount = initial.h("cumulative_items_reached_checkpoint_2");
                results.itemStudyTimeMillis = initial.h("cumulative_items_study_time_millis");
            }
        }
        JSONObject sentencesObject = jsonObject.j("sentences");
        if (sentencesObject != null) {
            JSONObject initial = sentencesObject.j("initial");
            if (initial != null) {
                results.sentenceStartedCount = initial.h("cumulative_items_started");
                results.sentenceCompletedCount = initial.h("cumulative_items_reached_checkpoint_2");
                results.sentenceStudyTimeMillis = initial.h("cumulative_items_study_time_millis");
            }
        }
        return results;
    }

    /**
     * Returns "" rather than null when the object is missing or has no entry for the chosen
     * script. Language codes shorter than two characters fall back to "Zyyy".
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
                if (script.equals((String)entry.getKey())) {
                    return String.valueOf(entry.getValue());
                }
            }
        }
        return "";
    }

    /**
     * Courses come from goal_data and their memories from goals. They are joined on the course id.
     */
    public static ArrayList courses(JSONObject jsonObject) {
        ArrayList courses = new ArrayList<>();
        ArrayList goalData = jsonObject.i("goal_data");
        if (goalData != null) {
            for (Object obj : goalData) {
                courses.add(course((JSONObject)obj));
            }
        }
        SparseArray coursesById = new SparseArray<>(courses.size());
        for (Object obj : courses) {
            Course course = (Course)obj;
            // If two courses share an id, the later one wins in the map, and only it receives the
            // memory.
            coursesById.put(course.courseId, course);
        }
        ArrayList goals = jsonObject.i("goals");
        if (goals != null) {
            for (Object obj : goals) {
                CourseMemory memory = courseMemory((JSONObject)obj);
                Course course = (Course)coursesById.get(memory.courseId);
                // A memory whose course is not in goal_data is dropped.
                if (course != null) {
                    course.courseMemory = memory;
                }
            }
        }
        return courses;
    }

    public static ArrayList groupings(JSONObject jsonObject) {
        ArrayList groupings = new ArrayList<>();
        ArrayList groupingArray = jsonObject.i("groupings");
        if (groupingArray != null) {
            for (Object obj : groupingArray) {
                JSONObject groupingObject = (JSONObject)obj;
                Grouping grouping = new Grouping();
                JSONObject groupingData = groupingObject.j("grouping");
                if (groupingData != null) {
                    grouping.languageCode = (String)groupingData.get("cue_language_code");
                    grouping.focused = groupingData.a("focused", false);
                    grouping.unfocused = groupingData.a("unfocused", false);
                    grouping.completed = groupingData.a("completed", false);
                    grouping.uncompleted = groupingData.a("uncompleted", false);
                }
                // A missing goal_ids list gives an empty array rather than null. Every id must be
                // a JSON integer.
                JSONArray goalIds = groupingObject.i("goal_ids");
                int[] courseIds;
                if (goalIds == null) {
                    courseIds = new int[0];
                } else {
                    courseIds = new int[goalIds.size()];
                    for (int i = 0; i < goalIds.size(); i++) {
                        courseIds[i] = (Integer)goalIds.get(i);
                    }
                }
                grouping.courseIds = courseIds;
                grouping.itemsGoalMemory = goalMemory(groupingObject.j("items"));
                grouping.sentencesGoalMemory = goalMemory(groupingObject.j("sentences"));
                groupings.add(grouping);
            }
        }
        return groupings;
    }
}
