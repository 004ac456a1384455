/*
 * Drives the plan list screen by polling the server and pushing results to the attached view.
 * Attaching the view starts a timer that fires at once and then every 7 seconds, and each tick
 * asks fetchAllPlans for every page of plans. Detaching the view or unsubscribing stops the timer.
 * Only one fetch runs at a time, and a pull-to-refresh cancels the running one. Each result is
 * compared with the previous list to flag plans that just appeared.
 */
package com.valrator.app.ui.plan.list

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.basemodule.utils.AndroidSchedulerTransformer
import com.valrator.model.models.Plan
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.ParamBoolean
import com.valrator.model.net.responses.ResponsePlanList
import com.valrator.model.presentationmodels.PlanListPage

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription

import timber.log.Timber

class PlanListPresenter(private val serverApi: ServerApi = ServerApi.getInstance())
    : MvpRxPresenter<PlanListView, PlanListPage>() {

    /**
     * Timer subscription; kept so a later resume or pause can stop it.
     */
    private var updatesSubscription: Subscription? = null

    fun pausePuller() {
        updatesSubscription?.unsubscribe()
    }

    // Polls the plan list every 7 seconds
    fun resumePuller() {
        // Stopping any earlier timer first prevents two pollers from running side by side.
        updatesSubscription?.unsubscribe()

        updatesSubscription = Observable.interval(0, 7, TimeUnit.SECONDS)
            .compose(AndroidSchedulerTransformer())
            .subscribe(
                    { tick ->
                        fetchAllPlans(false)
                    },
                    { t ->
                        Timber.e(t, "failed to update plans")
                    }
            )
    }

    /**
     * Polling runs only while a view is attached, because each fetch result calls the view.
     */
    override fun attachView(view: PlanListView) {
        super.attachView(view)
        resumePuller()
    }

    override fun detachView() {
        super.detachView()
        pausePuller()
    }

    /**
     * Left empty; fetch results and errors are handled by the subscriber built in fetchAllPlans.
     */
    override fun onError(e: Throwable?) {
    }

    override fun onNext(data: PlanListPage?) {
    }

    /**
     * Subscription of the fetch in flight, shared by timer ticks and pull-to-refresh.
     */
    private var newAndRefreshSubscription: Subscription? = null
    /**
     * Plans from the last successful fetch; null until the first one succeeds.
     */
    private var previousPlans: List<Plan>? = null

    fun fetchAllPlans(pullToRefresh: Boolean) {
        if (pullToRefresh) {
            view.showPlansLoading(true)
        }
        // A pull-to-refresh drops the running fetch so a fresh request always starts.
        if (pullToRefresh) {
            newAndRefreshSubscription?.unsubscribe()
        }
        // A timer tick is skipped while an earlier fetch has not finished; in RxJava 1 a finished
        // or failed subscription reports unsubscribed, so the next tick goes ahead.
        if (newAndRefreshSubscription?.isUnsubscribed == false) return

        newAndRefreshSubscription = fetchPlansPage(1)
                .compose(AndroidSchedulerTransformer())
                .subscribe(
                        { plans ->
                            view.showPlansLoading(false)
                            // Local copy so the lambda sees one stable value. When it is null, as
                            // on the first fetch, no plan is flagged new.
                            val previousPlansCopy = previousPlans
                            // Example: previous [A, B] and fetched [A, B, C] flag only C as new,
                            // matched by Plan equality.
                            val infos = plans.map { plan ->
                                PlanInfo(plan, previousPlansCopy != null && !previousPlansCopy.contains(plan))
                            }
                            previousPlans = plans
                            view.showPlans(infos)
                        },
                        { e ->
                            view.showPlansLoading(false)
                            // Errors from timer ticks are only logged; only a pull-to-refresh
                            // shows them to the user.
                            if (pullToRefresh) {
                                view.showError(e)
                            }
                            Timber.e(e)
                        }
                )
    }

    // Follows the "next" paging links and concatenates the plans of all pages
    private fun fetchPlansPage(pageNumber: Int): Observable<List<Plan>> {
        // Pages are requested one after another, and a failure on any page fails the whole list.
        return serverApi.fetchPlanList(
                null, pageNumber, ParamBoolean(false), ParamBoolean(false)
        ).flatMap { response: ResponsePlanList? ->
            val nextPage =
                response?.pagingInfo?.next?.substringAfter("page=")?.toIntOrNull()
            // The page number is the text after "page=" read as an integer, so "...?page=3" gives
            // 3. A missing link or any text that does not parse ends paging.
            if (nextPage != null) {
                // Later pages are fetched first and each page is put before them, so pages 1, 2,
                // 3 come out in the order 1, 2, 3.
                fetchPlansPage(nextPage).map {
                    val plans = mutableListOf<Plan>()
                    // A null response counts as a page with no plans.
                    plans.addAll(response?.result ?: listOf())
                    plans.addAll(it)
                    return@map plans
                }
            } else {
                val result = response?.result ?: listOf()
                Observable.just(result)
            }
        }
    }

    /**
     * Stops the timer and any fetch in flight along with the base subscriptions.
     */
    override fun unsubscribe() {
        super.unsubscribe()
        updatesSubscription?.unsubscribe()
        newAndRefreshSubscription?.unsubscribe()
    }
}
