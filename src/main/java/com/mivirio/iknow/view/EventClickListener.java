/*
 * Click handler that turns a fixed integer code into an event posted on the default EventBus, and
 * it ignores the clicked view. Codes 0 to 4 post a CourseInfoActivity action event, 5 to 9 a
 * HomeFragment register event, 10 and any unlisted code a find-course event, and 11 and 12 a
 * study-all event with a null argument. Several codes share the same payload, so the code chosen
 * at construction decides only which event type and number subscribers receive. A new event object
 * is built on every click.
 */
package com.mivirio.iknow.view;

import de.greenrobot.event.EventBus;
import android.view.View;

import com.mivirio.iknow.activity.CourseInfoActivity;
import com.mivirio.iknow.activity.MainActivity;
import com.mivirio.iknow.fragment.HomeFragment;


public final class EventClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. Values outside 0 to 12 fall to the default find-course branch.
     */
    public final int eventType;

    public EventClickListener(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public void onClick(View v) {
        switch (eventType) {
            case 0: {
                // reading the static field makes sure the view class is initialized
                int stable = CourseInfoView.$stable;
                // Codes 0, 1 and 2 pass their own value through as the action number.
                CourseInfoActivity.CourseInfoActionEvent courseInfoActionEvent =
                        new CourseInfoActivity.CourseInfoActionEvent(0);
                EventBus.getDefault()
                        .post(courseInfoActionEvent);
                break;
            }
            case 1: {
                int stable = CourseInfoView.$stable;
                CourseInfoActivity.CourseInfoActionEvent courseInfoActionEvent2 =
                        new CourseInfoActivity.CourseInfoActionEvent(1);
                EventBus.getDefault()
                        .post(courseInfoActionEvent2);
                break;
            }
            case 2: {
                int stable = CourseInfoView.$stable;
                CourseInfoActivity.CourseInfoActionEvent courseInfoActionEvent3 =
                        new CourseInfoActivity.CourseInfoActionEvent(2);
                EventBus.getDefault()
                        .post(courseInfoActionEvent3);
                break;
            }
            // Code 3 posts action 2 and code 4 posts action 1, the same payloads as codes 2 and 1.
            // Only the class that is read before posting differs.
            case 3: {
                int stable = GoalInfoView.$stable;
                CourseInfoActivity.CourseInfoActionEvent courseInfoActionEvent4 =
                        new CourseInfoActivity.CourseInfoActionEvent(2);
                EventBus.getDefault()
                        .post(courseInfoActionEvent4);
                break;
            }
            case 4: {
                int stable = GoalInfoView.$stable;
                CourseInfoActivity.CourseInfoActionEvent courseInfoActionEvent5 =
                        new CourseInfoActivity.CourseInfoActionEvent(1);
                EventBus.getDefault()
                        .post(courseInfoActionEvent5);
                break;
            }
            // Code 5 is the only register branch that posts 0. Codes 6 to 9 all post 1.
            case 5:
                HomeFragment.RegisterEvent registerEvent;
                registerEvent = new HomeFragment.RegisterEvent(0);
                EventBus.getDefault()
                        .post(registerEvent);
                break;
            case 6:
                HomeFragment.RegisterEvent registerEvent3;
                registerEvent3 = new HomeFragment.RegisterEvent(1);
                EventBus.getDefault()
                        .post(registerEvent3);
                break;
            case 7:
                HomeFragment.RegisterEvent registerEvent4;
                registerEvent4 = new HomeFragment.RegisterEvent(1);
                EventBus.getDefault()
                        .post(registerEvent4);
                break;
            case 8:
                HomeFragment.RegisterEvent registerEvent5;
                registerEvent5 = new HomeFragment.RegisterEvent(1);
                EventBus.getDefault()
                        .post(registerEvent5);
                break;
            case 9:
                HomeFragment.RegisterEvent registerEvent6;
                registerEvent6 = new HomeFragment.RegisterEvent(1);
                EventBus.getDefault()
                        .post(registerEvent6);
                break;
            // Posts the same event as the default branch, so a listener built with 20 behaves like
            // one built with 10.
            case 10:
                MainActivity.FindCourseEvent findCourseEvent = new MainActivity.FindCourseEvent();
                EventBus.getDefault()
                        .post(findCourseEvent);
                break;
            // Codes 11 and 12 post identical events, each with a null argument.
            case 11:
                MainActivity.StudyAllEvent studyAllEvent = new MainActivity.StudyAllEvent(null);
                EventBus.getDefault()
                        .post(studyAllEvent);
                break;
            case 12:
                MainActivity.StudyAllEvent studyAllEvent2 = new MainActivity.StudyAllEvent(null);
                EventBus.getDefault()
                        .post(studyAllEvent2);
                break;
            // Catches every code not listed above, negative ones included.
            default:
                MainActivity.FindCourseEvent findCourseEvent3 = new MainActivity.FindCourseEvent();
                EventBus.getDefault()
                        .post(findCourseEvent3);
                break;
        }
    }
}
