/*
 * Draws a simple menu dialog in Compose. menuDialog wraps a LazyColumn in BaseDialogUi.UI and
 * fills it through ActionLambda case 0, which emits one row per item via MenuItemRowLambda and
 * singleRow. The dialog's dismiss callback is passed as every row's shared callback, so picking an
 * item runs its action and then dismisses the dialog.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivirio.iknow.R

object SimpleMenuDialog {

    @Composable
    fun singleRow(text: String, painter: Painter?, onClick: () -> Unit, modifier: Modifier) {
        // The same 32 dp width sizes both the icon and the blank spacer used when there is no
        // icon, so labels line up whether or not an item has an icon.
        val sideMargin = 32.dp
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier.clickable(onClick = onClick),
        ) {
            if(painter == null) {
                Spacer(Modifier.width(sideMargin))
            }
            else {
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.size(sideMargin).align(Alignment.CenterVertically),
                )
            }

            Text(
                text = text,
                modifier = Modifier.weight(1f).padding(dimensionResource(R.dimen.double_spacing)),
                fontSize = 19.sp,
            )
        }
    }

    @Composable
    fun menuDialog(
        list: ArrayList<MenuItem2>,
        onDismissRequest: () -> Unit,
        modifier: Modifier
    ) {
        BaseDialogUi.UI(
            onDismissRequest = onDismissRequest,
            modifier = modifier,
        ) {
            LazyColumn { ActionLambda(0, list, onDismissRequest).invoke(this) }
        }
    }

}
