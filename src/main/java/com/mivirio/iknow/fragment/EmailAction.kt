/*
 * Pairs a UserEmail with the type code AdapterItemClickListener reads as EmailType.
 */
package com.mivirio.iknow.fragment

import com.mivirio.iknow.model.UserEmail

class EmailAction(type: Int, val email: UserEmail) : ListItem(type)
