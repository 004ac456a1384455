/*
 * Turns plan times into display strings from app resources, resolved with a Context taken from
 * AppContext when each instance is created. getRelativeTime and getRelativeOnlyDate share one
 * decision tree. A null date gives the to-be-defined text, and a date whose two-hour window holds
 * the current time gives the now text. Otherwise a PlanType picks a fixed label, or with no type
 * the date is placed as today, tomorrow, another day within a week, or further away.
 * getRelativeTimeCountDays says how long ago a past date was, and getRelativeTimes gives a
 * countdown for today or a day count for later days.
 */
package com.valrator.app.presentationmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sellevex.toolkit.ui.AppContext;
import com.valrator.app.R;
import com.valrator.app.utils.DateUtils;
import com.valrator.model.models.BasePlan;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PlanPresentation {

    /**
     * Captured once per instance; every string in this class is resolved against it.
     */
    Context context = AppContext.get();

    public PlanPresentation() {
    }

    //TODO clean code
    @NonNull
    public String getRelativeTime(BasePlan.PlanType type, DateTime planDate, boolean withHourCount) {

        // With no type the text is computed from the date alone; with a type, the switch further
        // down picks a fixed label.
        if (type == null) {
            if (planDate == null) {
                return context.getString(R.string.tpm_plan_time_to_be_defined);
            } else {

                // Short date-time format, used only for dates seven or more whole days away.
                DateTimeFormatter fullDateFormatter = DateUtils.dfToCurrentLocal(DateTimeFormat.shortDateTime());

                // Joda intervals include the start and exclude the end, so a plan at 18:00 reads
                // as now from 18:00 until just before 20:00.
                Interval interval = new Interval(planDate, planDate.plusHours(2));
                Boolean now = interval.contains(DateTime.now());
                if (now) {
                    return context.getString(R.string.tpm_now);
                } else {
                    // Counts run from now to the plan and are truncated toward zero, so they are
                    // negative for past dates; a plan 1h59m ahead gives 119 minutes and 1 hour.
                    Minutes minutes = Minutes.minutesBetween(DateTime.now(), planDate);
                    Hours hours = Hours.hoursBetween(DateTime.now(), planDate);
                    Days days = Days.daysBetween(DateTime.now(), planDate);

                    LocalDate today = DateTime.now().toLocalDate();
                    LocalDate tomorrow = today.plusDays(1);

                    // Midnight today and midnight tomorrow in the current time's zone bound the
                    // today branch.
                    DateTime todayDateTime = today.toDateTimeAtStartOfDay(DateTime.now().getZone());
                    DateTime tomorrowDateTime = tomorrow.toDateTimeAtStartOfDay(DateTime.now().getZone());

                    String formattedTime = DateUtils.dfToCurrentLocal(DateTimeFormat.shortTime())
                            .print(planDate);

                    // Both bounds are exclusive, so a plan at exactly midnight today skips this
                    // branch and falls to the day-based cases.
                    if (planDate.isAfter(todayDateTime) && planDate.isBefore(tomorrowDateTime)) {

                        // Earlier today and at least two hours past, since the now window already
                        // failed: shows today with the clock time and no count.
                        if (planDate.isBefore(DateTime.now())) {

                            return context.getString(R.string.tpm_plan_creation_schedule_time_format_relative_with_hour,
                                    context.getString(R.string.tpm_today),
                                    formattedTime);
                        } else {
                            // Under 60 whole minutes ahead uses the minutes format; a plan 45
                            // minutes ahead passes 45 when withHourCount is set.
                            if (minutes.getMinutes() < 60) {
                                if (withHourCount) {
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_min_relative_from_now,
                                            context.getString(R.string.tpm_today),
                                            formattedTime,
                                            minutes.getMinutes());
                                } else {
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_min_relative,
                                            context.getString(R.string.tpm_today),
                                            formattedTime);
                                }
                            } else {
                                // From 60 minutes on the count is whole hours, so a plan 2h50m
                                // ahead passes 2.
                                if (withHourCount) {
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_hours_relative_from_now,
                                            context.getString(R.string.tpm_today),
                                            formattedTime,
                                            hours.getHours());
                                } else {
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_hours_relative,
                                            context.getString(R.string.tpm_today),
                                            formattedTime);
                                }
                            }
                        }
                    } else if (Math.abs(days.getDays()) < 7) {

                        // Past days within the last week also reach this branch. A plan exactly at
                        // midnight tomorrow is not "tomorrow" and gets a weekday name.
                        if (planDate.isAfter(tomorrowDateTime) && planDate.isBefore(tomorrowDateTime.plusDays(1))) {
                            // With now at 20:00 and a plan tomorrow at 09:00, days is 0 and the
                            // plan lands here, showing tomorrow with its short time.
                            return context.getString(R.string.tpm_plan_creation_schedule_time_format_relative_with_hour,
                                    context.getString(R.string.tpm_tomorrow),
                                    formattedTime);
                        } else {
                            // The weekday name uses a Locale built from the tpm_current_local
                            // string resource, not the device locale.
                            String day = planDate.dayOfWeek().getAsText(new Locale(context.getString(R.string.tpm_current_local)));
                            // Built by concatenation rather than a resource: the capitalised
                            // weekday in braces, three spaces, then the short time.
                            return "{" + StringUtils.capitalize(day) +"}"
                                    + "   "
                                    + DateUtils.dfToCurrentLocal(DateTimeFormat.shortTime()).print(planDate);
                        }

                    } else {

                        // Seven or more whole days ahead or behind. The count passed is that day total.
                        if (withHourCount) {
                            // For past dates days is negative, so a plan ten days ago passes -10.
                            return context.getString(R.string.tpm_plan_creation_schedule_time_days_format_relative_from_now,
                                    "{" + fullDateFormatter.print(planDate) + "}",
                                    days.getDays());
                        } else {
                            return context.getString(R.string.tpm_plan_creation_schedule_time_days_format_relative,
                                    "{" + fullDateFormatter.print(planDate) + "}");
                        }
                    }


                }
            }
        } else {

            if (planDate == null) {
                return context.getString(R.string.tpm_plan_time_to_be_defined);
            } else {

                // Even with a type, the two-hour window after the plan start takes precedence and
                // returns the now text.
                Interval interval = new Interval(planDate, planDate.plusHours(2));
                Boolean now = interval.contains(DateTime.now());
                if (now) {
                    return context.getString(R.string.tpm_now);
                } else {
                    // Types other than the four listed fall to default and show the short date and
                    // time; NOW only reaches its case outside the window.
                    switch (type) {
                        case NOW:
                            return context.getString(R.string.tpm_now);
                        case ASAP:
                            return context.getString(R.string.tpm_plan_creation_date_asap);
                        case TONIGHT:
                            return context.getString(R.string.tpm_plan_creation_date_tonight);
                        case AFTERWORK:
                            return context.getString(R.string.tpm_plan_creation_date_after_work);
                        default:
                            return DateUtils.dfToCurrentLocal(DateTimeFormat.shortDateTime()).print(planDate);
                    }
                }
            }
        }

    }

    /**
     * Reports how long ago a past date was, using only the largest non-zero unit; future dates and
     * those under a minute ago read as just now.
     */
    @NonNull
    public String getRelativeTimeCountDays(DateTime planDate) {
        if (planDate == null) {
            return context.getString(R.string.tpm_plan_time_to_be_defined);
        } else {
            DateTime now = DateTime.now();

            // Arguments are plan then now, so past dates give positive counts; the clamping below
            // turns a future date's negative counts into zero.
            int minutes = Minutes.minutesBetween(planDate, now).getMinutes();
            int hours = Hours.hoursBetween(planDate, now).getHours();
            int days = Days.daysBetween(planDate, now).getDays();

            minutes = Math.max(minutes, 0);
            hours = Math.max(hours, 0);
            days = Math.max(days, 0);

            // Largest unit wins: a plan 3 days and 5 hours ago has days 3 and gives the days-ago
            // plural filled with 3.
            if (days > 0) {
                // The count both selects the plural form and fills the format argument.
                return context.getResources().getQuantityString(R.plurals.tpm_days_ago, days, days);
            }
            else if (hours > 0) {
                return context.getResources().getQuantityString(R.plurals.tpm_hours_ago, hours, hours);
            }
            else if (minutes > 0) {
                return context.getResources().getQuantityString(R.plurals.tpm_minutes_ago, minutes, minutes);
            }
            else {
                return context.getString(R.string.tpm_just_now);
            }
        }
    }

    /**
     * Gives a minute or hour countdown for plans later today and a calendar-day count for later
     * days; days before today return an empty string.
     */
    @NonNull
    public String getRelativeTimes(DateTime planDate) {
        if (planDate == null) {
            return context.getString(R.string.tpm_plan_time_to_be_defined);
        } else {

            // Measured from now to the plan and truncated toward zero, as in getRelativeTime.
            Minutes minutes = Minutes.minutesBetween(DateTime.now(), planDate);
            Hours hours = Hours.hoursBetween(DateTime.now(), planDate);

            // Today is bounded by its own midnight and the next one, both excluded.
            DateTime todayDateTime = DateTime.now().withTimeAtStartOfDay();
            DateTime tomorrowDateTime = todayDateTime.plusDays(1);

            //Today
            if (planDate.isAfter(todayDateTime) && planDate.isBefore(tomorrowDateTime)) {

                int minutesRelative = minutes.getMinutes();
                // Strictly over 60 minutes switches to whole hours, so 61 minutes shows 1 hour
                // while exactly 60 still shows 60 minutes.
                if (minutesRelative > 60 ) {
                    return context.getString(R.string.tpm_plan_time_relative_hours, hours.getHours());
                }
                else if (minutesRelative <= 0) {
                    // Zero or negative minutes covers plans less than a minute ahead and those
                    // already past earlier today; all read as now.
                    return context.getString(R.string.tpm_plan_time_relative_now);
                }
                else {
                    return context.getString(R.string.tpm_plan_time_relative_mins, minutesRelative);
                }
            }
            //Days
            else {
                // Counts calendar days between the two midnights, so a plan tomorrow at 00:30
                // gives 1 whatever the current hour.
                int days =  Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), planDate.withTimeAtStartOfDay()).getDays();

                // Days before today, and a plan at exactly midnight today, give 0 or less and
                // return an empty string.
                if (days <= 0) {
                    return "";
                } else if (days == 1) {
                    return context.getString(R.string.tpm_plan_time_relative_day);
                }
                else {
                    return context.getString(R.string.tpm_plan_time_relative_days, days);
                }
            }
        }
    }

    //TODO ensure getRelativeTime and getRelativeOnlyDate don't have conflicts
    @SuppressLint("StringFormatMatches")
    @NonNull
    public String getRelativeOnlyDate(BasePlan.PlanType type, DateTime planDate, boolean withHourCount) {

        // Same tree as getRelativeTime, but its from-now resources take no count, the weekday case
        // goes through a format resource, and no day total is passed.
        if (type == null) {
            if (planDate == null) {
                return context.getString(R.string.tpm_plan_time_to_be_defined);
            } else {

                DateTimeFormatter fullDateFormatter = DateUtils.dfToCurrentLocal(DateTimeFormat.shortDateTime());

                Interval interval = new Interval(planDate, planDate.plusHours(2));
                Boolean now = interval.contains(DateTime.now());
                if (now) {
                    return context.getString(R.string.tpm_now);
                } else {
                    Minutes minutes = Minutes.minutesBetween(DateTime.now(), planDate);
                    Hours hours = Hours.hoursBetween(DateTime.now(), planDate);
                    Days days = Days.daysBetween(DateTime.now(), planDate);

                    LocalDate today = DateTime.now().toLocalDate();
                    LocalDate tomorrow = today.plusDays(1);

                    DateTime todayDateTime = today.toDateTimeAtStartOfDay(DateTime.now().getZone());
                    DateTime tomorrowDateTime = tomorrow.toDateTimeAtStartOfDay(DateTime.now().getZone());

                    String formattedTime = DateUtils.dfToCurrentLocal(DateTimeFormat.shortTime())
                            .print(planDate);

                    if (planDate.isAfter(todayDateTime) && planDate.isBefore(tomorrowDateTime)) {

                        if (planDate.isBefore(DateTime.now())) {

                            return context.getString(R.string.tpm_plan_creation_schedule_time_format_relative_with_hour,
                                    context.getString(R.string.tpm_today),
                                    formattedTime);
                        } else {
                            if (minutes.getMinutes() < 60) {
                                if (withHourCount) {
                                    // The resource ending in 1 receives only the day label and the
                                    // time, with no minute count.
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_min_relative_from_now1,
                                            context.getString(R.string.tpm_today),
                                            formattedTime);
                                } else {
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_min_relative,
                                            context.getString(R.string.tpm_today),
                                            formattedTime);
                                }
                            } else {
                                if (withHourCount) {
                                    // As above, the hour variant ending in 1 gets no hour count.
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_hours_relative_from_now1,
                                            context.getString(R.string.tpm_today),
                                            formattedTime);
                                } else {
                                    return context.getString(R.string.tpm_plan_creation_schedule_time_format_hours_relative,
                                            context.getString(R.string.tpm_today),
                                            formattedTime);
                                }
                            }
                        }
                    } else if (Math.abs(days.getDays()) < 7) {

                        if (planDate.isAfter(tomorrowDateTime) && planDate.isBefore(tomorrowDateTime.plusDays(1))) {
                            return context.getString(R.string.tpm_plan_creation_schedule_time_format_relative_with_hour,
                                    context.getString(R.string.tpm_tomorrow),
                                    formattedTime);
                        } else {
                            String day = planDate.dayOfWeek().getAsText(new Locale(context.getString(R.string.tpm_current_local)));

                            // Unlike getRelativeTime, the weekday and time go through the same
                            // format resource as today and tomorrow, with no braces.
                            return context.getString(R.string.tpm_plan_creation_schedule_time_format_relative_with_hour,
                                    StringUtils.capitalize(day),
                                    DateUtils.dfToCurrentLocal(DateTimeFormat.shortTime())
                                            .print(planDate));
                        }
                    } else {

                        if (withHourCount) {
                            // Only the braced full date is passed; the day total is not.
                            return context.getString(R.string.tpm_plan_creation_schedule_time_days_format_relative_from_now1,
                                    "{" + fullDateFormatter.print(planDate) + "}");
                        } else {
                            return context.getString(R.string.tpm_plan_creation_schedule_time_days_format_relative,
                                    "{" + fullDateFormatter.print(planDate) + "}");
                        }
                    }
                }
            }
        } else {

            if (planDate == null) {
                return context.getString(R.string.tpm_plan_time_to_be_defined);
            } else {

                // The typed path matches getRelativeTime: the two-hour window first, then a fixed
                // label per type or the short date and time.
                Interval interval = new Interval(planDate, planDate.plusHours(2));
                Boolean now = interval.contains(DateTime.now());
                if (now) {
                    return context.getString(R.string.tpm_now);
                } else {
                    switch (type) {
                        case NOW:
                            return context.getString(R.string.tpm_now);
                        case ASAP:
                            return context.getString(R.string.tpm_plan_creation_date_asap);
                        case TONIGHT:
                            return context.getString(R.string.tpm_plan_creation_date_tonight);
                        case AFTERWORK:
                            return context.getString(R.string.tpm_plan_creation_date_after_work);
                        default:
                            return DateUtils.dfToCurrentLocal(DateTimeFormat.shortDateTime()).print(planDate);
                    }
                }
            }
        }
    }
}
