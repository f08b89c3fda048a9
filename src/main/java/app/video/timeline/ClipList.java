/*
 * ArrayList of timeline clips typed as a TimedList, with no behavior of its own.
 */
package app.video.timeline;

import com.talvelia.videomaker.timeline.TimedList;

import java.util.ArrayList;

public class ClipList extends ArrayList<TimelineClip> implements TimedList<TimelineClip> {

}
