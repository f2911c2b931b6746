/*
 * Builds the language picker for studying all courses: one StudyLanguage per grouping in
 * SessionManager.courseGroupings, sorted, then shown as a list dialog. The same sorted list feeds
 * both MultiTypeAdapter and the click listener, together with a StudyConfiguration decoded from
 * the fragment arguments when present.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.DialogFragment;

import com.mivirio.iknow.R;
import com.mivirio.iknow.activity.StudyConfiguration;
import com.mivirio.iknow.common.DialogClickListener;
import com.mivirio.iknow.common.StudyLanguage;
import com.mivirio.iknow.helper.DatabaseQueries;
import com.mivirio.iknow.manager.SessionManager;
import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.Grouping;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

@StabilityInferred(parameters = 0)
public final class StudyAllDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Iterable groupings = (Iterable)SessionManager.courseGroupings;
        // collectionSizeOrDefault gives the grouping count when groupings is a Collection and 10
        // otherwise; it sets only the initial capacity.
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(groupings, 10));

        for (Grouping item : (Iterable<Grouping>) groupings) {
            int eligibleItemsCount = item.itemsGoalMemory.eligibleItemsCount;
            StudyLanguage language;
            if (eligibleItemsCount > 0) {
                language = new StudyLanguage(item.languageCode, eligibleItemsCount, 0);
            } else {
                // Without eligible items, count the items not yet studied or skipped.
                ArrayList courses = DatabaseQueries.getCoursesForIds(item.courseIds);
                int itemsLeft = 0;
                if (courses != null) {
                    for (Object element : courses) {
                        Course course = (Course)element;
                        int studiedItems = course.getStudiedItemsCount();
                        int skippedItems = course.getSkippedItemsCount();
                        // For a course with 50 items, 5 skipped and 20 studied, this adds 25; a
                        // null course list leaves the total at 0.
                        itemsLeft += course.itemsCount - skippedItems - studiedItems;
                    }
                }

                language = new StudyLanguage(item.languageCode, 0, itemsLeft);
            }

            list.add(language);
        }

        SaverDispatcher firstSortFunction = new SaverDispatcher(0);
        // ComparatorAdapter kind 0 unboxes the Number from SaverDispatcher kind 0, ordering by
        // order descending and then by count descending. With equal orders and counts 10 and 4,
        // the result is 4 - 10 = -6, so the count-10 language comes first. sortedWith returns a
        // new list and leaves list as built.
        List studyLanguages = CollectionsKt.sortedWith(list, new ComparatorAdapter(firstSortFunction, 0));
        Bundle args = this.getArguments();
        StudyConfiguration config = null;
        String configJsonString;
        // config stays null when there are no arguments or the key is missing.
        if (args != null && (configJsonString = args.getString("arg:StudyConfiguration")) != null) {
            Json json = Json.Default;
            json.getSerializersModule();
            // The nullable serializer lets a JSON null decode to null; malformed JSON makes
            // decodeFromString throw.
            config = (StudyConfiguration)json.decodeFromString((DeserializationStrategy) BuiltinSerializersKt.getNullable(StudyConfiguration.Companion.serializer()), configJsonString);
        }

        return new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.requireActivity(), R.style.Widget_App_AlertDialog_Blue)
            .setTitle(R.string.dialog_title_study_all_select_language).setNegativeButton(R.string.dialog_button_cancel, null)
            .setAdapter(new MultiTypeAdapter(studyLanguages, 0), new DialogClickListener(2, studyLanguages, config)).create();
    }
}
