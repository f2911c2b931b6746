/*
 * Rebuilds app and library objects from a Parcel through one Parcelable.Creator whose kind code,
 * fixed at construction, picks both the type read in createFromParcel and the element type of the
 * array built in newArray. Both methods share the same kind table. Most kinds hand the Parcel to
 * the type's own Parcel constructor or public creator, while kinds 0, 1, 2 and 5 read their fields
 * inline. Each inline read consumes values in a fixed order, which has to match the order the
 * values were written.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Parcel
import android.os.Parcelable
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.DictionaryEntry
import com.mivirio.iknow.model.GoalMemory
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.quiz.QuizItemState
import com.mivirio.iknow.quiz.QuizSequenceState
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.view.SpellLetterData
import com.mivirio.iknow.view.screen.StudyItemDetails
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.material.datepicker.CalendarConstraints
import java.util.ArrayList

/**
 * One creator shared by several parcelable types; [kind] selects the type that is read and the
 * array type that is created.
 */
class TypedParcelableCreator<T : Any>(val kind: Int) :
    Parcelable.Creator<T> {
        
    /**
     * The result is cast to T without a runtime check, because of erasure. If kind and T do not
     * match, the ClassCastException appears where the caller uses the value, not here. Any kind
     * outside 0 to 28 (9 to 22 included), including a negative one, reads a Sentence.
     */
    override fun createFromParcel(parcel: Parcel): T = when(kind) {
        // Kind 0 reads two ints and then a serialized value cast to a no-argument function, so a
        // different serialized type fails here with ClassCastException.
        0 -> ActionItem(
            parcel.readInt(), parcel.readInt(), parcel.readSerializable() as () -> Unit
        )
        // Each of the four strings is asserted non-null, so a null written for any of them throws
        // NullPointerException during the read.
        1 -> HelpQa(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        // Fields are first set to empty defaults and then overwritten by reads in the order shown.
        // A Parcel carries no field names, so reordering these reads shifts every later value.
        2 -> QuizItemState().apply {
            this.studyItem = null
            this.sequencer = null
            this.quiz = null
            this.sentence = null
            this.answers = ArrayList()
            this.choices = ArrayList()
            this.romanizations = ArrayList()
            this.readings = ArrayList()
            this.flagged = false
            this.attempts = 0
            this.completed = false
            this.studyItem = parcel.readParcelable(StudyItem::class.java.classLoader)
            this.sequencer = parcel.readParcelable(QuizSequenceState::class.java.classLoader)
            this.quiz = parcel.readSerializable() as QuizSequencer.Quiz?
            this.sentence = parcel.readParcelable(Sentence::class.java.classLoader)
            this.answers = parcel.createStringArrayList()
            this.choices = parcel.createStringArrayList()
            this.romanizations = parcel.createStringArrayList()
            this.readings = parcel.createStringArrayList()
            this.studyItemResult = parcel.readParcelable(StudyItemResult::class.java.classLoader)
            // Booleans travel as single bytes: 0 reads as false and any other byte, such as 1,
            // reads as true.
            this.flagged = parcel.readByte() != 0.toByte()
            this.attempts = parcel.readInt()
            this.completed = parcel.readByte() != 0.toByte()
        }
        3 -> QuizSequenceState(parcel)
        4 -> SpellLetterData(parcel)
        // Unlike kind 1, a null string here becomes an empty string instead of failing, so each of
        // the seven arguments is non-null.
        5 -> StudyItemDetails(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )
        // Kinds 6 to 8 are library types merged in here: their own public creators read them.
        6 -> Scope.CREATOR.createFromParcel(parcel)
        7 -> Status.CREATOR.createFromParcel(parcel)
        8 -> CalendarConstraints.CREATOR.createFromParcel(parcel)
        // Kinds 23 to 28 pass the Parcel to the model class's constructor that takes one.
        23 -> Course(parcel)
        24 -> CourseItem(parcel)
        25 -> CourseMemory(parcel)
        26 -> DictionaryEntry(parcel)
        27 -> GoalMemory(parcel)
        28 -> Memory(parcel)
        else -> Sentence(parcel)
    } as T

    /**
     * Arrays are built with the kind's own element class, so the unchecked cast to Array<T?> holds
     * only when T matches kind. For example, kind 24 with size 3 returns a CourseItem array of
     * three nulls, and size 0 gives an empty array.
     */
    override fun newArray(size: Int): Array<T?> = when(kind) {
        0 -> arrayOfNulls<ActionItem>(size)
        1 -> arrayOfNulls<HelpQa>(size)
        2 -> arrayOfNulls<QuizItemState>(size)
        3 -> arrayOfNulls<QuizSequenceState>(size)
        4 -> arrayOfNulls<SpellLetterData>(size)
        5 -> arrayOfNulls<StudyItemDetails>(size)
        6 -> arrayOfNulls<Scope>(size)
        7 -> arrayOfNulls<Status>(size)
        8 -> arrayOfNulls<CalendarConstraints>(
            size
        )
        23 -> arrayOfNulls<Course>(size)
        24 -> arrayOfNulls<CourseItem>(size)
        25 -> arrayOfNulls<CourseMemory>(size)
        26 -> arrayOfNulls<DictionaryEntry>(size)
        27 -> arrayOfNulls<GoalMemory>(size)
        28 -> arrayOfNulls<Memory>(size)
        else -> arrayOfNulls<Sentence>(size)
    } as Array<T?>
}
