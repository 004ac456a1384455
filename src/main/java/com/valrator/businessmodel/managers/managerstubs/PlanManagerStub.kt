/*
 * Stands in for the plan use-case interface by returning RxJava 1 observables built from locally
 * made stub objects instead of remote calls. Most methods wrap their work in fromCallable, so the
 * failure check and stub construction run again on each subscription, while the delay length is
 * drawn once, when the method is called. Yes/no actions use Observable.just instead, which fixes
 * the random answer at call time. Input arguments are mostly ignored: only sharePlan reads planId,
 * and cancelPlan echoes its argument. No state is kept between calls apart from the single
 * instance in the companion object.
 */
package com.valrator.businessmodel.managers.managerstubs

import com.sellevex.toolkit.generators.RandomUtil.randomBoolean
import com.sellevex.toolkit.generators.RandomUtil.randomInt
import com.valrator.businessmodel.managers.plan.PlanUcc
import com.valrator.model.models.Contact
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanShare
import com.valrator.model.models.stubs.PlanStub
import com.valrator.model.net.requests.RequestNewPlan
import com.valrator.model.presentationmodels.PlanDateListPage
import com.valrator.model.presentationmodels.PlanListPage
import com.valrator.model.presentationmodels.PlanPlaceListPage
import org.joda.time.DateTime
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * Fake plan manager that answers with stub data after random delays and fails at random.
 */

class PlanManagerStub private constructor() : PlanUcc {
    /**
     * Adds no delay; the failure branch and the list of PlanStub entries are decided per
     * subscription, so a retry on the same observable can succeed after an error.
     */
    override fun fetchNewAndRefreshPlanList(): Observable<PlanListPage> {
        return Observable.fromCallable<PlanListPage> {
            if (randomInt(0, 8) == 0) {
                throw RuntimeException()
            }
            PlanListPage(Array(randomInt(0, 2)) { PlanStub() }.toMutableList(), 19)
        }
    }

    /**
     * Ignores page and fetchPast and never fails. The delay is picked once here, so resubscribing
     * waits the same time, and delay emits on RxJava's computation scheduler, so callers that need
     * another thread must switch with observeOn.
     */
    override fun fetchPlanList(page: Int, fetchPast: Boolean): Observable<PlanListPage> {
        return Observable.fromCallable<PlanListPage> {
            PlanListPage(Array(randomInt(0, 4)) { PlanStub() }.toMutableList(), 19)
        }.delay(randomInt(0, 3).toLong(), TimeUnit.SECONDS)
    }

    /**
     * Ignores token and reuses fetchPlanDetails, so it shares that method's random failure and
     * delay.
     */
    override fun connectToPlan(token: String, planId: String): Observable<Plan> {
        return fetchPlanDetails(planId)
    }

    /**
     * randomBoolean runs when this method is called, so every subscriber to the returned
     * observable sees the same answer, with no delay.
     */
    override fun hasUserJoinPlan(user: Contact, plan: Plan): Observable<Boolean> {
        return Observable.just(randomBoolean())
    }

    override fun createPlan(requestNewPlan: RequestNewPlan): Observable<Plan> {
        return Observable.fromCallable<Plan> {
            // The failure test accepts the two lowest values of a range from 0 to 3, a larger
            // share than the randomInt(0, 8) checks elsewhere, so creation and sharing fail more
            // often than fetching.
            if (randomInt(0, 3) <= 1) {
                throw RuntimeException()
            }
            PlanStub()
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun sharePlan(planId: String, channel: String): Observable<PlanShare> {
        return Observable.fromCallable<PlanShare>{
            if (randomInt(0, 3) <= 1) {
                throw RuntimeException()
            }
            val planShare = PlanShare()
            // A planId that is not a decimal integer makes parseInt throw NumberFormatException
            // inside the callable, which reaches the subscriber as onError, just like the random
            // failure.
            planShare.planId = Integer.parseInt(planId)
            planShare.shareMessage = "test"
            planShare.shareUrl = "http://plans.example/test"
            planShare
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun leavePlan(planId: String, contactId: Int): Observable<Boolean> {
        // As in hasUserJoinPlan, the boolean is fixed at call time, and the delay comes from
        // randomInt(0, 1), the shortest range in this class; joinPlan and maybePlan behave the
        // same way.
        return Observable.just(randomBoolean()).delay(randomInt(0, 1).toLong(), TimeUnit.SECONDS)
    }

    override fun joinPlan(planId: String, contactId: Int): Observable<Boolean> {
        return Observable.just(randomBoolean()).delay(randomInt(0, 1).toLong(), TimeUnit.SECONDS)
    }

    override fun maybePlan(planId: String, contactId: Int): Observable<Boolean> {
        return Observable.just(randomBoolean()).delay(randomInt(0, 1).toLong(), TimeUnit.SECONDS)
    }

    override fun edit(planId: String, editRequest: RequestNewPlan): Observable<Plan> {
        return Observable.fromCallable<Plan> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            PlanStub()
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun fetchPlanDetails(planId: String): Observable<Plan> {
        return Observable.fromCallable<Plan> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            PlanStub()
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun fetchPlanDetailsByToken(token: String): Observable<Plan> {
        return Observable.fromCallable<Plan> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            PlanStub()
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun fetchPlanPlaces(planId: String): Observable<PlanPlaceListPage> {
        return Observable.fromCallable<PlanPlaceListPage> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            // The page carries null where a list goes, with 0 as its second value, so consumers
            // must handle a null list.
            PlanPlaceListPage(null, 0)
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun proposePlace(planId: String, placeId: String): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            // The only result is a constant true, so only the random failure and the delay vary;
            // the vote, cancel-vote and date methods below follow the same pattern.
            true
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun voteForPlace(planId: String, planPlaceId: String): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            true
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun cancelVoteForPlace(planId: String, planPlaceId: String): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            true
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }


    override fun fetchPlanDates(planId: String): Observable<PlanDateListPage> {
        return Observable.fromCallable<PlanDateListPage> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            // Returns the same kind of null-list page as fetchPlanPlaces.
            PlanDateListPage(null, 0)
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun proposeDate(planId: String, date: DateTime): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            true
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun voteForDate(planId: String, planDateId: String): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            true
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun cancelVoteForDate(planId: String, planDateId: String): Observable<Boolean> {
        return Observable.fromCallable<Boolean> {
            if (randomInt(0, 8) <= 1) {
                throw RuntimeException()
            }
            true
        }.delay(randomInt(0, 4).toLong(), TimeUnit.SECONDS)
    }

    override fun cancelPlan(plan: Plan): Observable<Plan> {
        // Returns the given plan unchanged, immediately and with no random failure.
        return Observable.just(plan)
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance; it is created when the
         * companion object is first initialised and is shared by all callers.
         */
        val instance = PlanManagerStub()
    }
}
