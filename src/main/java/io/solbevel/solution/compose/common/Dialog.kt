/*
 * Two composables. LargerDialog shows a dialog holding a fixed 400 dp card and closes it by
 * writing false into the caller's boolean state, so the caller must render it only while that
 * state is true. ModalBottomSheetLayoutDemo puts a title and a button under a modal bottom sheet.
 * The button and the sheet's close icon both drive one remembered sheet state through coroutines
 * launched in one remembered scope.
 */
package io.solbevel.solution.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch

@Composable
fun LargerDialog(dialogOpen: MutableState<Boolean>) {
    // A dismiss request only clears the flag; the dialog goes away when the caller stops composing
    // it in response to that change.
    Dialog(onDismissRequest = { dialogOpen.value = false }) {
        Card {
            // The box alone gives the card its size, since the card has no other content.
            Box(modifier = Modifier.size(400.dp))
        }

    }
}

@Composable
fun ModalBottomSheetLayoutDemo() {

    // Starting Hidden keeps the sheet invisible until the show button is pressed.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    // show() and hide() are suspend functions, and click callbacks do not run in a coroutine, so
    // both are launched in this scope, which is tied to the composition.
    val scope = rememberCoroutineScope()

    ModalBottomSheetLayout(
        sheetState = state,
        sheetShape = RoundedCornerShape(10.dp),
        sheetContent = {
            Column(
                modifier = Modifier
                    .height(600.dp)
                    .fillMaxWidth(), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // 标题栏
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    // Centre alignment inside the box keeps the title centred, while the close
                    // icon sits at the end of the same row.
                    Text(
                        text = "评论",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 18.sp
                    )

                    Icon(
                        Icons.Filled.Close,
                        contentDescription = "close",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .debouncedClickable {
                                // Hiding animates the sheet back to Hidden, the same value it
                                // starts with.
                                scope.launch {
                                    state.hide()
                                }
                            }
                    )
                }


                LazyColumn(

                ) {
                    // The list shows a hundred rows labelled by index, for example "ite0" for the
                    // first. It scrolls inside the 550 dp left of the 600 dp column below the 50
                    // dp title bar.
                    items(100) {
                        Text(text = "ite$it")
                    }
                }
            }
        },
        content = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = "title")
                Spacer(modifier = Modifier.height(20.dp))
                Button(onClick = {
                    scope.launch {
                        // This opens the sheet over the content, and the close icon hides it
                        // again.
                        state.show()
                    }
                }) {
                    Text(text = "show")
                }
            }
        }
    )
}
