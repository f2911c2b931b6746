package sentencebuilder

/**
 * A word view of the sentence builder that can be tapped or dragged into the answer.
 */
interface DragSource {
    val word: String?

    fun bindWord(word: String)

    fun isSelectable(): Boolean

    fun onTap()

    fun onDeselected(animate: Boolean)

    fun isTappable(): Boolean
}
