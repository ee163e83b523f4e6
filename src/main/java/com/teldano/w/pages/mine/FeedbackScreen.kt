package com.teldano.w.pages.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.teldano.w.ThisTheme
import com.teldano.w.Tip
import com.teldano.w.pages.V
import com.teldano.w.pages.meause6.AppSolidBtn
import com.teldano.w.textStyle
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.composeTheme.black
import kotlinx.coroutines.launch

@Composable
private fun Preview() {
    AppTheme {
        FeedbackScreen(viewModel())
    }
}

@Composable
fun FeedbackScreen(
    vm: MeVM,
) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // These are remember rather than rememberSaveable, so typed text is lost on configuration
    // change.
    var info = remember {
        mutableStateOf("")
    }
    var contact = remember {
        mutableStateOf("")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 15.dp)
            .verticalScroll(rememberScrollState())
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        V(30)

        Text(
            "留言内容",
            Modifier
                .align(Alignment.Start),
            style = ThisTheme.textStyle.sp14.black
        )
        V(20)

        InputTextField(
            "输入内容",
            Modifier
                .fillMaxWidth()
                .height(200.dp)
                .background(color = mineItemBg, shape = mineItemRadius)
                .padding(15.dp)
            ,
            description = info.value,
            onDescriptionChange = {
                info.value = it
            }
        )

        V(20)

        Text(
            "联系方式",
            Modifier
                .align(Alignment.Start),
            style = ThisTheme.textStyle.sp14.black
        )

        V(20)

        InputTextField(
            "输入联系方式",
            Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(color = mineItemBg, shape = mineItemRadius)
                .padding(horizontal = 15.dp)
            ,
            description = contact.value,
            onDescriptionChange = {
                contact.value = it
            }
        )

        V(40)


        AppSolidBtn(
            "提交",
            180,
            45,
            true,
        ) {
            // The values are read once, so the request sends exactly the strings that passed
            // validation, untrimmed.
            val i = info.value
            val c = contact.value
            // isBlank rejects whitespace-only input. Content is checked before contact, so at most
            // one tip appears per tap.
            if (i.isBlank()) {
                Tip.showTip(view, "请输入内容")
            } else if (c.isBlank()) {
                Tip.showTip(view, "请输入联系方式")
            } else {
                // The coroutine belongs to this composition and is cancelled if the screen leaves
                // it. The thank-you tip and doBack happen only when sendFeedback returns true. A
                // false result shows nothing here.
                scope.launch {
                    val ok = vm.sendFeedback(i, c)
                    if (ok) {
                        Tip.showTip(view, "感谢您的反馈")
                        vm.doBack()
                    }
                }
            }
        }

        V(40)

    }
}

@Composable
private fun InputTextField(
    placeholderStr: String,
    modifier: Modifier = Modifier,
    autoFocus: Boolean = false,
    ts: TextStyle = ThisTheme.textStyle.sp14.black,
    description: String,
    onDescriptionChange: (String) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once per entry into composition. Turning autoFocus on later does
    // not request focus.
    LaunchedEffect(Unit) {
        if (autoFocus) {
            focusRequester.requestFocus()
        }
    }
    // The field keeps its own TextFieldValue so cursor and IME state survive recomposition. The
    // description argument only seeds it once.
    var descriptionFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                text = description,
            )
        )
    }
    // Sync the field text whenever the external description changes
    remember(description) {
        // Runs only when description differs from the last composition. copy keeps the current
        // selection and composition, so when the parent echoes back typed text the cursor is not
        // reset.
        descriptionFieldValue = descriptionFieldValue.copy(text = description)
    }

    BasicTextField(
        value = descriptionFieldValue,
        onValueChange = {
            descriptionFieldValue = it
            onDescriptionChange(it.text)
        },
        modifier = modifier.focusRequester(focusRequester),
        textStyle = ts,
        keyboardOptions = KeyboardOptions.Default.copy(
            capitalization = KeyboardCapitalization.Sentences,
            keyboardType = KeyboardType.Text
        ),
        cursorBrush = SolidColor(MaterialTheme.colors.onSurface),
        interactionSource = remember { MutableInteractionSource() },
        decorationBox = {
            // The caller's modifier already sizes and pads the field; the box only fills it.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                // The placeholder also shows for whitespace-only text. It is drawn beneath the
                // inner field, so the cursor stays visible over it.
                if (descriptionFieldValue.text.isBlank()) {
                    Text(placeholderStr, style = ThisTheme.textStyle.sp14.copy(Color.Black.copy(0.6f)))
                }
                it.invoke()
            }
        },
    )
}
