package com.mivirio.iknow.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.mivirio.iknow.model.ItemPackage

/** The part of an item package that a grid cell shows: its cue text. */
class ExposePackage(val itemPackage: ItemPackage) {
    val text: String
        get() = itemPackage.cue.text
}

/** A grid cell's face: the cue text, centred. */
@Composable
fun ChapterImageView(content: ExposePackage, modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(text = content.text, color = Color.White, textAlign = TextAlign.Center)
    }
}
