/*
 * Builds a two-page screen: a title, a swipeable pager holding the exercise list and the options
 * frame, and a bottom tab bar. The pager state drives all of it: its current page picks the title
 * text and which tab gets the green fill, and tapping a tab animates the pager to that page. On
 * entry, one effect locks the hosting activity to portrait and installs a back handler.
 */
package com.garvito.sortaapp.ui

import android.content.pm.ActivityInfo
import androidx.activity.addCallback
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.garvito.sortaapp.SportExercisesActivity
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContentFrame(navController: NavController, activity: SportExercisesActivity) {

    // The page count lambda returns 2, so valid pages are 0 and 1. The pager body maps 0 to the
    // list and every other index to the options, and the tabs only ever scroll to 0 or 1. The
    // titles, the tabs and this count must change together.
    val state = rememberPagerState(pageCount = { 2 })

    // animateScrollToPage is a suspend call and click handlers are not coroutines, so taps launch
    // it in this scope. The scope is cancelled when the frame leaves composition, which also stops
    // any animation still running.
    val coroutineScope = rememberCoroutineScope()

    // The key is the constant true, so the effect runs once when the frame enters composition and
    // disposes once when it leaves. It does not rerun on recomposition, so the callback is never
    // added twice.
    DisposableEffect(true) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Back closes the whole activity instead of popping the navController stack, so pressing
        // back on either page leaves the screen. The callback is removed when the frame leaves.
        val backCallback = activity.onBackPressedDispatcher.addCallback {
            activity.finish()
        }
        onDispose { backCallback.remove() }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title reads currentPage, which moves to whichever page sits closest to the snap
            // position. During a drag the title can therefore switch before the swipe settles.
            Text(
                text = if (state.currentPage == 0) "Exercises" else "Settings",
                modifier = Modifier
                    .height(45.dp)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .fillMaxWidth(),
                color = Color.White,
                fontSize = 22.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )

            // Padding comes before background, so the 1dp line is drawn only inside the horizontal
            // inset rather than edge to edge.
            Box(
                modifier = Modifier
                    .padding(horizontal = utilsPadding)
                    .fillMaxWidth()
                    .background(utilsFrameColor)
                    .height(1.dp)
            )

            // weight(1f) gives the pager all the height left after the title, both dividers and
            // the tab row. This keeps the tab row pinned to the bottom.
            HorizontalPager(
                state = state,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) { page ->
                when (page) {
                    // Only the list page receives the navController; the options page gets no
                    // navigation handle.
                    0 -> ExercisesList(navController)
                    else -> FrameOptions()
                }
            }

            Box(
                modifier = Modifier
                    .padding(horizontal = utilsPadding)
                    .fillMaxWidth()
                    .background(utilsFrameColor)
                    .height(1.dp)
            )

            // The row is 45dp tall, with vertical padding of half utilsPadding.
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = utilsPadding,
                        vertical = utilsPadding / 2
                    )
                    .height(45.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Background and clickable are applied before wrapContentHeight. This way the fill
                // and the touch target cover the full row height, while only the text itself is
                // centred vertically inside it.
                Text(
                    text = "Exercises",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(
                            color =
                                if (state.currentPage == 0) {
                                    utilsGreenColor
                                } else {
                                    Color.Transparent
                                },
                            shape = utilsFrameShape
                        )
                        .clickable {
                            coroutineScope.launch {
                                state.animateScrollToPage(0)
                            }
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )

                // Both tabs use weight(1f), so after this half-padding gap they split the
                // remaining width equally.
                Box(
                    modifier = Modifier
                        .width(utilsPadding / 2)
                )

                // Mirrors the first tab: it is green only while currentPage is 1, and a tap
                // animates to page 1.
                Text(
                    text = "Settings",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(
                            color =
                                if (state.currentPage == 1) {
                                    utilsGreenColor
                                } else {
                                    Color.Transparent
                                },
                            shape = utilsFrameShape
                        )
                        .clickable {
                            coroutineScope.launch {
                                state.animateScrollToPage(1)
                            }
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewContentFrame() {
    val demoPreviewNavController = rememberNavController()

    // The activity is created with its constructor, not launched by the system. The effect in
    // ContentFrame still sets the orientation and registers the back callback on this instance.
    val dummyActivity = SportExercisesActivity()

    ContentFrame(navController = demoPreviewNavController, activity = dummyActivity)
}
