package androidx.compose.animation.core;

import android.content.Context;

import androidx.collection.MutableScatterSet;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.text.Handle;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionManager_androidKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.ControlledComposition;
import androidx.compose.runtime.MovableContentStateReference;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NextFrameEndCallbackQueue;
import androidx.compose.runtime.Recomposer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.retain.RetainKt;
import androidx.compose.runtime.retain.RetainedValueHolder;
import androidx.compose.runtime.retain.RetainedValuesStore;
import androidx.compose.runtime.tooling.CompositionErrorContextImpl;
import androidx.window.reflection.ReflectionUtils;

import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.helper.DatabaseQueries;
import com.mivirio.iknow.view.screen.BaseStudyScreen;
import com.mivirio.iknow.view.screen.CourseLoaderScreen;
import com.mivirio.iknow.view.screen.StudyScreen;

import java.lang.reflect.Method;

import kotlin.collections.r_2;
import kotlin.text.Regex;

import kotlinx.coroutines.channels.Channel;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNamingStrategy;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

import app.coroutine.UnitValue;
import functions.ActionCallback;
import functions.DefaultValueProvider;

// Lambda group: c selects which body invoke runs.
public final class b_2 implements DefaultValueProvider {
    /**
     * Fixed at construction. Ids 0 to 18 pick a branch, and any other value runs the
     * ObjectSerializer branch.
     */
    public final int c;
    /**
     * e and l are untyped and each branch casts them, so a pair that does not match the id fails
     * with ClassCastException when invoke runs, not at construction.
     */
    public final Object e;
    public final Object l;

    /**
     * Parameters come in the order id, target, extra, while f, g_2 and o take the id last.
     */
    public b_2(int id, Object target, Object extra) {
        c = id;
        e = target;
        l = extra;
    }

    @Override
    public final Object invoke() {
        switch (c) {
            case 0:
                return AnimateAsStateKt.a((Channel) this.e, this.l);
            case 1:
                return LazyStaggeredGridItemProviderKt.a((State) this.e, (LazyStaggeredGridState) this.l);
            case 2:
                return TextFieldSelectionState.f((TextFieldSelectionState) this.e, (Handle) this.l);
            case 3:
                return SelectionManager_androidKt.f((SelectionManager) this.e, (MutableState) this.l);
            case 4:
                return TextFieldSelectionManager_androidKt.k((TextFieldSelectionManager) this.e, (MutableState) this.l);
            case 5:
                return ComposerImpl.f((ComposerImpl) this.e, (MovableContentStateReference) this.l);
            case 6:
                return NextFrameEndCallbackQueue.a((NextFrameEndCallbackQueue) this.e, (DefaultValueProvider) this.l);
            case 7:
                return Recomposer.e((MutableScatterSet) this.e, (ControlledComposition) this.l);
            case 8:
                return RetainKt.a((RetainedValueHolder) this.e, (RetainedValuesStore) this.l);
            case 9:
                return CompositionErrorContextImpl.a((CompositionErrorContextImpl) this.e, this.l);
            case 10:
                return BaseStudyScreen.getStudyTitle((BaseStudyScreen) this.e, (StudyActivity) this.l);
            case 11:
                {
                    // e must be a CourseLoaderScreen, not just any StudyScreen, or this cast
                    // throws.
                    StudyScreen screen = (CourseLoaderScreen) this.e;
                    Context context = (StudyActivity) this.l;
                    // If the session's studyAll flag is set, a localized string is returned.
                    // Otherwise the title comes from DatabaseQueries.getCourseTitle applied to
                    // r_2.X of the session's courses.
                    return screen.studyActivity.getSession().studyAll
                            ? context.getString(com.mivirio.iknow.R.string.study_session_study_all)
                            : DatabaseQueries.getCourseTitle(r_2.X(screen.studyActivity.getSession().courses));
                }
            case 12:
                {
                    ((ActionCallback) this.e).invoke((String) this.l);
                    return UnitValue.INSTANCE;
                }
            case 13:
                return JsonNamesMapKt.a((SerialDescriptor) this.e, (Json) this.l);
            case 14:
                return JsonNamesMapKt.b((SerialDescriptor) this.e, (JsonNamingStrategy) this.l);
            case 15:
                return ((Regex) this.e).a((String) this.l);
            case 16:
                return ReflectionUtils.a((Class) this.e, (Method) this.l);
            case 17:
                return SealedClassSerializer.c((String) this.e, (SealedClassSerializer) this.l);
            case 18:
                return EnumSerializer.a((EnumSerializer) this.e, (String) this.l);
            // Reached for id 19 and for any id outside 0 to 18.
            default:
                return ObjectSerializer.b((String) this.e, (ObjectSerializer) this.l);
        }
    }
}
