package com.mivirio.iknow.fragment.dialog

import android.app.PendingIntent
import android.os.Bundle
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
import com.google.android.material.datepicker.Month
import com.google.android.material.timepicker.TimeModel
import dynamic.BundleHolder
import dynamic.IntList
import dynamic.MediaBatch
import dynamic.MediaRequest
import dynamic.Measurement
import dynamic.ParamsBundle
import dynamic.PropertyRecord
import dynamic.ResourceRef
import dynamic.SessionSettings
import dynamic.TimeSpan
import dynamic.TokenInfo
import provider.DefaultValueProvider
import safeparcel.Logger2
import status.StatusDetail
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
     * outside 0 to 28, including a negative one, reads a Sentence.
     */
    override fun createFromParcel(parcel: Parcel): T = when(kind) {
        0 -> ActionItem(
            parcel.readInt(), parcel.readInt(), parcel.readSerializable() as DefaultValueProvider?
        )
        1 -> HelpQa(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        2 -> QuizItemState().apply {
            // The defaults set here are all overwritten by the reads below. The lists, though,
            // take whatever createStringArrayList returns, which may differ from the empty lists
            // assigned first.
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
            // Reads must stay in the order the writer used, since plain Parcel values carry no
            // tags. Moving one read shifts every later value into the wrong property.
            this.studyItem = parcel.readParcelable(StudyItem::class.java.classLoader)
            this.sequencer = parcel.readParcelable(QuizSequenceState::class.java.classLoader)
            this.quiz = parcel.readSerializable() as QuizSequencer.Quiz?
            this.sentence = parcel.readParcelable(Sentence::class.java.classLoader)
            this.answers = parcel.createStringArrayList()
            this.choices = parcel.createStringArrayList()
            this.romanizations = parcel.createStringArrayList()
            this.readings = parcel.createStringArrayList()
            this.studyItemResult = parcel.readParcelable(StudyItemResult::class.java.classLoader)
            // Booleans are stored as a byte, and any non-zero byte reads as true.
            this.flagged = parcel.readByte() != 0.toByte()
            this.attempts = parcel.readInt()
            this.completed = parcel.readByte() != 0.toByte()
        }
        3 -> QuizSequenceState(parcel)
        4 -> SpellLetterData(parcel)
        5 -> StudyItemDetails(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )
        6 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var text: String? = null
            var code: Int = 0
            // Fields are read until the position reaches end, the value returned by
            // validateObjectHeader. Field order in the parcel does not matter, and an id that
            // appears twice leaves the later value.
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                // toChar keeps only the low 16 bits of the header int, so those bits alone pick
                // the field. The full header is still handed on, so the Logger2 read that follows
                // gets the same value.
                when (readInt.toChar()) {
                    // Only ids 1 and 2 are read, and any other id is skipped. If the parcel holds
                    // no id 1, code stays 0, and without id 2 text stays null.
                    1.toChar() -> code = Logger2.readInt(parcel, readInt)
                    2.toChar() -> text = Logger2.createString(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            // Every tagged branch calls ensureAtEnd only after the loop has stopped at or past
            // end.
            Logger2.ensureAtEnd(parcel, end)
            Scope(code, text)
        }
        7 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var message: String? = null
            var detail: StatusDetail? = null
            var code: Int = 0
            var pendingIntent: PendingIntent? = null
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // Status receives 0, null, null, null for any of its four fields that the
                    // parcel does not carry.
                    1.toChar() -> code = Logger2.readInt(parcel, readInt)
                    2.toChar() -> message = Logger2.createString(parcel, readInt)
                    // The nested PendingIntent and StatusDetail are built by their own CREATOR,
                    // reading within the current field.
                    3.toChar() -> pendingIntent = Logger2.createParcelable(
                        parcel,
                        readInt,
                        PendingIntent.CREATOR
                    ) as PendingIntent?
                    4.toChar() -> detail = Logger2.createParcelable(
                        parcel,
                        readInt,
                        StatusDetail.CREATOR
                    ) as StatusDetail?
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            Status(code, message, pendingIntent, detail)
        }
        8 -> {
            val start: Month? = parcel.readParcelable(Month::class.java.classLoader)
            val finish: Month? = parcel.readParcelable(Month::class.java.classLoader)
            // The reads follow parcel order: start, finish, openAt, then the validator. The
            // constructor takes the validator before openAt, so reordering these reads to match
            // the argument list would assign the wrong values.
            val openAt: Month? = parcel.readParcelable(Month::class.java.classLoader)
            val validator: com.google.android.material.datepicker.e? =
                parcel.readParcelable(com.google.android.material.datepicker.e::class.java.classLoader)
            val firstDayOfWeek: Int = parcel.readInt()
            CalendarConstraints(start, finish, validator, openAt, firstDayOfWeek)
        }
        // This reads a single long, then passes it to the constructor.
        9 -> com.google.android.material.datepicker.e(
            parcel.readLong()
        )
        // Two ints are read in parcel order and passed straight to Month.create.
        10 -> Month.create(
            parcel.readInt(),
            parcel.readInt()
        )
        // TimeModel takes four ints in the order they were written.
        11 -> TimeModel(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
        12 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var firstLong: Long = 0L
            var secondLong: Long = 0L
            var number: Int = 0
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // Ids 1 and 3 both hold longs. The parcel id, not read order, decides which
                    // one becomes firstLong or secondLong.
                    1.toChar() -> firstLong = Logger2.readLong(parcel, readInt)
                    2.toChar() -> number = Logger2.readInt(parcel, readInt)
                    3.toChar() -> secondLong = Logger2.readLong(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            TimeSpan(number, firstLong, secondLong)
        }
        13 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var firstText: String? = null
            var secondText: String? = null
            var measurement: Measurement? = null
            var thirdText: String? = null
            var firstRef: ResourceRef? = null
            var secondRef: ResourceRef? = null
            var thirdRef: ResourceRef? = null
            var firstLong: Long = 0L
            var secondLong: Long = 0L
            var thirdLong: Long = 0L
            var flag: Boolean = false
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // This record has no field 1, so a header with id 1 is skipped like any
                    // unknown id.
                    2.toChar() -> firstText = Logger2.createString(parcel, readInt)
                    3.toChar() -> secondText = Logger2.createString(parcel, readInt)
                    // Measurement is read through its CREATOR, the kind 21 branch in this same
                    // creator. ResourceRef fields 8, 10 and 12 likewise use the kind 16 branch.
                    4.toChar() -> measurement = Logger2.createParcelable(
                        parcel,
                        readInt,
                        Measurement.CREATOR
                    ) as Measurement?
                    5.toChar() -> firstLong = Logger2.readLong(parcel, readInt)
                    6.toChar() -> flag = Logger2.readBoolean(parcel, readInt)
                    7.toChar() -> thirdText = Logger2.createString(parcel, readInt)
                    8.toChar() -> firstRef = Logger2.createParcelable(
                        parcel,
                        readInt,
                        ResourceRef.CREATOR
                    ) as ResourceRef?
                    9.toChar() -> secondLong = Logger2.readLong(parcel, readInt)
                    10.toChar() -> secondRef = Logger2.createParcelable(
                        parcel,
                        readInt,
                        ResourceRef.CREATOR
                    ) as ResourceRef?
                    11.toChar() -> thirdLong = Logger2.readLong(parcel, readInt)
                    12.toChar() -> thirdRef = Logger2.createParcelable(
                        parcel,
                        readInt,
                        ResourceRef.CREATOR
                    ) as ResourceRef?
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            PropertyRecord(
                firstText,
                secondText,
                measurement,
                firstLong,
                flag,
                thirdText,
                firstRef,
                secondLong,
                secondRef,
                thirdLong,
                thirdRef
            )
        }
        14 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var bundle: Bundle? = null
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // BundleHolder takes its bundle from id 1, while ParamsBundle uses id 2. Each
                    // ignores the other's id.
                    1.toChar() -> bundle = Logger2.createBundle(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            BundleHolder(bundle)
        }
        15 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var bundle: Bundle? = null
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    2.toChar() -> bundle = Logger2.createBundle(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            ParamsBundle(bundle)
        }
        16 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var firstText: String? = null
            var params: ParamsBundle? = null
            var secondText: String? = null
            var longValue: Long = 0L
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    2.toChar() -> firstText = Logger2.createString(parcel, readInt)
                    // The nested ParamsBundle goes through ParamsBundle.CREATOR rather than
                    // createBundle, so it keeps its own tagged layout.
                    3.toChar() -> params = Logger2.createParcelable(
                        parcel,
                        readInt,
                        ParamsBundle.CREATOR
                    ) as ParamsBundle?
                    4.toChar() -> secondText = Logger2.createString(parcel, readInt)
                    5.toChar() -> longValue = Logger2.readLong(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            ResourceRef(firstText, params, secondText, longValue)
        }
        17 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var text: String? = null
            var longValue: Long = 0L
            var number: Int = 0
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // TokenInfo keeps null, 0L and 0 for any missing field.
                    1.toChar() -> text = Logger2.createString(parcel, readInt)
                    2.toChar() -> longValue = Logger2.readLong(parcel, readInt)
                    3.toChar() -> number = Logger2.readInt(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            TokenInfo(text, longValue, number)
        }
        18 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var firstLong: Long = 0L
            var secondLong: Long = 0L
            var bytes: ByteArray? = null
            var text: String? = null
            var bundle: Bundle? = null
            var secondText: String? = null
            var number: Int = 0
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    1.toChar() -> firstLong = Logger2.readLong(parcel, readInt)
                    2.toChar() -> {
                        val size: Int = Logger2.readSize(parcel, readInt)
                        val start: Int = parcel.dataPosition()
                        // A size of 0 yields null bytes, never an empty array. Otherwise the
                        // position is reset to start + size after createByteArray, so the next
                        // header is read from the declared field end.
                        if (size == 0) {
                            bytes = null
                        } else {
                            bytes = parcel.createByteArray()
                            parcel.setDataPosition(start + size)
                        }
                    }
                    3.toChar() -> text = Logger2.createString(parcel, readInt)
                    4.toChar() -> bundle = Logger2.createBundle(parcel, readInt)
                    5.toChar() -> number = Logger2.readInt(parcel, readInt)
                    6.toChar() -> secondLong = Logger2.readLong(parcel, readInt)
                    7.toChar() -> secondText = Logger2.createString(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            MediaRequest(firstLong, bytes, text, bundle, number, secondLong, secondText)
        }
        19 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var list: ArrayList<Int>? = null
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // The count comes from the parcel, followed by one int per element. After that
                    // the position jumps to start + size. For example, size 12 with count 2 covers
                    // 4 + 2 × 4 = 12 bytes, landing exactly at the field end. Bytes beyond that
                    // inside the field are skipped.
                    1.toChar() -> {
                        val size: Int = Logger2.readSize(parcel, readInt)
                        val start: Int = parcel.dataPosition()
                        if (size == 0) {
                            list = null
                        } else {
                            list = ArrayList<Int>()
                            val count: Int = parcel.readInt()
                            for (index: Int in 0 until count) {
                                list.add(Integer.valueOf(parcel.readInt()))
                            }
                            parcel.setDataPosition(start + size)
                        }
                    }
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            IntList(list)
        }
        20 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var list: ArrayList<MediaRequest>? = null
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    // Each element goes through MediaRequest.CREATOR, so every element follows the
                    // kind 18 layout.
                    1.toChar() -> list = Logger2.createTypedList(
                        parcel,
                        readInt,
                        MediaRequest.CREATOR
                    )
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            MediaBatch(list)
        }
        21 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var number: Int = 0
            var text: String? = null
            var optionalLong: Long? = null
            var optionalFloat: Float? = null
            var secondText: String? = null
            var thirdText: String? = null
            var optionalDouble: Double? = null
            var longValue: Long = 0L
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                when (readInt.toChar()) {
                    1.toChar() -> number = Logger2.readInt(parcel, readInt)
                    2.toChar() -> text = Logger2.createString(parcel, readInt)
                    3.toChar() -> longValue = Logger2.readLong(parcel, readInt)
                    // A declared size of 0 means the field carries no value and the property stays
                    // null. Otherwise ensureSize is given the expected width before the read: 8
                    // for a long or double, 4 for a float.
                    4.toChar() -> optionalLong = run {
                        val size: Int = Logger2.readSize(parcel, readInt)
                        if (size != 0) {
                            Logger2.ensureSize(parcel, size, 8)
                            parcel.readLong()
                        } else {
                            null
                        }
                    }
                    5.toChar() -> optionalFloat = run {
                        val size: Int = Logger2.readSize(parcel, readInt)
                        if (size != 0) {
                            Logger2.ensureSize(parcel, size, 4)
                            parcel.readFloat()
                        } else {
                            null
                        }
                    }
                    6.toChar() -> secondText = Logger2.createString(parcel, readInt)
                    7.toChar() -> thirdText = Logger2.createString(parcel, readInt)
                    8.toChar() -> optionalDouble = run {
                        // Field 8 uses the same size check as fields 4 and 5, with a width of 8
                        // for the double.
                        val size: Int = Logger2.readSize(parcel, readInt)
                        if (size != 0) {
                            Logger2.ensureSize(parcel, size, 8)
                            parcel.readDouble()
                        } else {
                            null
                        }
                    }
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            // The constructor order differs from field id order: longValue from id 3 comes after
            // text from id 2, and optionalLong from id 4 follows.
            Measurement(number, text, longValue, optionalLong, optionalFloat, secondText, thirdText, optionalDouble)
        }
        22 -> {
            val end = Logger2.validateObjectHeader(parcel)
            var firstText: String? = null
            var secondText: String? = null
            var thirdText: String? = null
            var fourthText: String? = null
            var fifthText: String? = null
            var sixthText: String? = null
            var seventhText: String? = null
            var optionalFlag: Boolean? = null
            var textList: ArrayList<String>? = null
            var eighthText: String? = null
            var eleventhText: String? = null
            var thirteenthText: String? = null
            var firstLong: Long = 0L
            var secondLong: Long = 0L
            var fourthLong: Long = 0L
            var fifthLong: Long = 0L
            var sixthLong: Long = 0L
            var seventhLong: Long = 0L
            var eighthLong: Long = 0L
            // Defaults here are not all zero or null: firstFlag and thirdFlag start true,
            // thirdLong starts at -2147483648L, secondNumber at 100, and several texts at "". Each
            // default survives whenever its field id is absent from the parcel.
            var firstFlag: Boolean = true
            var thirdFlag: Boolean = true
            var secondFlag: Boolean = false
            var firstNumber: Int = 0
            var fourthFlag: Boolean = false
            var fifthFlag: Boolean = false
            var thirdNumber: Int = 0
            var fourthNumber: Int = 0
            var thirdLong: Long = -2147483648L
            var ninthText: String? = ""
            var tenthText: String? = ""
            var twelfthText: String? = ""
            var fourteenthText: String? = ""
            var secondNumber: Int = 100
            while (parcel.dataPosition() < end) {
                val readInt = parcel.readInt()
                // Ids 13, 17, 20 and 33, and any id above 38, have no branch and go to
                // skipUnknownField.
                when (readInt.toChar()) {
                    2.toChar() -> firstText = Logger2.createString(parcel, readInt)
                    3.toChar() -> secondText = Logger2.createString(parcel, readInt)
                    4.toChar() -> thirdText = Logger2.createString(parcel, readInt)
                    5.toChar() -> fourthText = Logger2.createString(parcel, readInt)
                    6.toChar() -> firstLong = Logger2.readLong(parcel, readInt)
                    7.toChar() -> secondLong = Logger2.readLong(parcel, readInt)
                    8.toChar() -> fifthText = Logger2.createString(parcel, readInt)
                    9.toChar() -> firstFlag = Logger2.readBoolean(parcel, readInt)
                    10.toChar() -> secondFlag = Logger2.readBoolean(parcel, readInt)
                    11.toChar() -> thirdLong = Logger2.readLong(parcel, readInt)
                    12.toChar() -> sixthText = Logger2.createString(parcel, readInt)
                    14.toChar() -> fourthLong = Logger2.readLong(parcel, readInt)
                    15.toChar() -> firstNumber = Logger2.readInt(parcel, readInt)
                    16.toChar() -> thirdFlag = Logger2.readBoolean(parcel, readInt)
                    18.toChar() -> fourthFlag = Logger2.readBoolean(parcel, readInt)
                    19.toChar() -> seventhText = Logger2.createString(parcel, readInt)
                    // Field 21 is stored as an int of 4 bytes, and any non-zero value gives true.
                    // A size of 0 leaves optionalFlag null, which is distinct from false.
                    21.toChar() -> optionalFlag = run {
                        val size: Int = Logger2.readSize(parcel, readInt)
                        if (size != 0) {
                            Logger2.ensureSize(parcel, size, 4)
                            parcel.readInt() != 0
                        } else {
                            null
                        }
                    }
                    22.toChar() -> fifthLong = Logger2.readLong(parcel, readInt)
                    // After createStringArrayList, the position is reset to start + size, so the
                    // end of the field is decided by its declared size and not by how much the
                    // list reader consumed. A size of 0 gives null, not an empty list.
                    23.toChar() -> textList = run {
                        val size: Int = Logger2.readSize(parcel, readInt)
                        val start: Int = parcel.dataPosition()
                        if (size != 0) {
                            val strings: ArrayList<String>? = parcel.createStringArrayList()
                            parcel.setDataPosition(start + size)
                            strings
                        } else {
                            null
                        }
                    }
                    24.toChar() -> eighthText = Logger2.createString(parcel, readInt)
                    25.toChar() -> ninthText = Logger2.createString(parcel, readInt)
                    26.toChar() -> tenthText = Logger2.createString(parcel, readInt)
                    27.toChar() -> eleventhText = Logger2.createString(parcel, readInt)
                    28.toChar() -> fifthFlag = Logger2.readBoolean(parcel, readInt)
                    29.toChar() -> sixthLong = Logger2.readLong(parcel, readInt)
                    30.toChar() -> secondNumber = Logger2.readInt(parcel, readInt)
                    31.toChar() -> twelfthText = Logger2.createString(parcel, readInt)
                    32.toChar() -> thirdNumber = Logger2.readInt(parcel, readInt)
                    34.toChar() -> seventhLong = Logger2.readLong(parcel, readInt)
                    35.toChar() -> thirteenthText = Logger2.createString(parcel, readInt)
                    36.toChar() -> fourteenthText = Logger2.createString(parcel, readInt)
                    37.toChar() -> eighthLong = Logger2.readLong(parcel, readInt)
                    38.toChar() -> fourthNumber = Logger2.readInt(parcel, readInt)
                    else -> Logger2.skipUnknownField(parcel, readInt)
                }
            }
            Logger2.ensureAtEnd(parcel, end)
            // The constructor arguments follow the variable names, not the field ids. For example,
            // thirdLong from id 11 comes after secondFlag from id 10. Ids run from 2 to 38 with
            // gaps.
            SessionSettings(
                firstText,
                secondText,
                thirdText,
                fourthText,
                firstLong,
                secondLong,
                fifthText,
                firstFlag,
                secondFlag,
                thirdLong,
                sixthText,
                fourthLong,
                firstNumber,
                thirdFlag,
                fourthFlag,
                seventhText,
                optionalFlag,
                fifthLong,
                textList,
                eighthText,
                ninthText,
                tenthText,
                eleventhText,
                fifthFlag,
                sixthLong,
                secondNumber,
                twelfthText,
                thirdNumber,
                seventhLong,
                thirteenthText,
                fourteenthText,
                eighthLong,
                fourthNumber
            )
        }
        // Kinds 23 to 28 and the fallback rely on each model class's constructor that takes a
        // Parcel to read its own fields.
        23 -> Course(parcel)
        24 -> CourseItem(parcel)
        25 -> CourseMemory(parcel)
        26 -> DictionaryEntry(parcel)
        27 -> GoalMemory(parcel)
        28 -> Memory(parcel)
        else -> Sentence(parcel)
    } as T

    /**
     * This mapping must match createFromParcel kind for kind. Otherwise arrays get an element type
     * that differs from the objects read for that kind.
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
        9 -> arrayOfNulls<com.google.android.material.datepicker.e>(
            size
        )
        10 -> arrayOfNulls<Month>(
            size
        )
        11 -> arrayOfNulls<TimeModel>(
            size
        )
        12 -> arrayOfNulls<TimeSpan>(
            size
        )
        13 -> arrayOfNulls<PropertyRecord>(size)
        14 -> arrayOfNulls<BundleHolder>(
            size
        )
        15 -> arrayOfNulls<ParamsBundle>(
            size
        )
        16 -> arrayOfNulls<ResourceRef>(size)
        17 -> arrayOfNulls<TokenInfo>(size)
        18 -> arrayOfNulls<MediaRequest>(size)
        19 -> arrayOfNulls<IntList>(size)
        20 -> arrayOfNulls<MediaBatch>(size)
        21 -> arrayOfNulls<Measurement>(size)
        22 -> arrayOfNulls<SessionSettings>(size)
        23 -> arrayOfNulls<Course>(size)
        24 -> arrayOfNulls<CourseItem>(size)
        25 -> arrayOfNulls<CourseMemory>(size)
        26 -> arrayOfNulls<DictionaryEntry>(size)
        27 -> arrayOfNulls<GoalMemory>(size)
        28 -> arrayOfNulls<Memory>(size)
        else -> arrayOfNulls<Sentence>(size)
    } as Array<T?>
}
