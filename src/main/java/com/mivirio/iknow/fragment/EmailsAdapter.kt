/*
 * Shows a user's emails in one RecyclerView built from three sets (primary, secondary and
 * unconfirmed), which MergedEmailsLambda merges lazily into a single list of header and email
 * rows. View type 100 marks a header row bound to a TitleViewHolder. Every other type is an email
 * row whose type is mapped through EmailType.fromValue. Email rows get an
 * AdapterItemClickListener, but primary rows are made unclickable.
 */
package com.mivirio.iknow.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.model.UserEmail

class EmailsAdapter(
    primaryEmailData: LinkedHashSet<UserEmail>,
    secondaryEmailData: LinkedHashSet<UserEmail>,
    unconfirmedEmailData: LinkedHashSet<UserEmail>,
    val onClickListener: ListItemMarker
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Data **/
    @JvmField internal val primaryEmails: Set<UserEmail> = primaryEmailData
    @JvmField internal val secondaryEmails: Set<UserEmail> = secondaryEmailData
    @JvmField internal val unconfirmedEmails: Set<UserEmail> = unconfirmedEmailData

    /** Derived Data */
    internal val items = lazy(MergedEmailsLambda(this))

    //region RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun getItemViewType(position: Int): Int {
        // Each element must be a ListItem, and its type field becomes the view type, so it must
        // agree with the values onCreateViewHolder checks.
        val item = (items.value as List<*>)[position] as ListItem
        return item.type
    }

    override fun getItemCount(): Int {
        // Reading value builds the merged list once, on first use, and reuses it afterwards.
        return (items.value as List<*>).size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)

        // If header
        if (itemViewType == 100) {
            // A type of 100 is taken to mean the element is an EmailTypeHeader and the holder is a
            // TitleViewHolder; any other pairing throws ClassCastException.
            val emailHeader = (items.value as List<*>)[position] as EmailTypeHeader
            val headerViewHolder = holder as TitleViewHolder
            headerViewHolder.titleText.setText(emailHeader.emailType)

            return
        }

        // Cast value holder, set value
        val emailListItem = (items.value as List<*>)[position] as EmailAction
        val cast = holder as EmailViewHolder
        cast.emailTextView.text = emailListItem.email.address

        // Set click handler
        cast.itemView.setOnClickListener(AdapterItemClickListener(this, emailListItem, 0))

        // Disable primary email list item click
        if (cast.type == EmailType.PRIMARY) {
            // This checks the holder's type, which was fixed at creation from the view type, not a
            // field of the bound item.
            cast.itemView.isClickable = false
        } else {
            cast.itemView.isClickable = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If header
        if (viewType == 100) {
            val view = LayoutInflater.from(parent.context).
                inflate(R.layout.list_header, parent, false)
            return TitleViewHolder(view)
        }

        // Create value holder
        val view = LayoutInflater.
            from(parent.context).
            inflate(R.layout.list_item_email, parent, false)
        // Any view type other than 100 goes to EmailType.fromValue, so every non-header item must
        // carry a value that it accepts.
        val type = EmailType.fromValue(viewType)
        return EmailViewHolder(view, type)
    }

    //endregion
}
