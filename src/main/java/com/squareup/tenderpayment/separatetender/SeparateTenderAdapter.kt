/*
 * A recycler adapter for the split tender list. Positions 0 and 1 are fixed rows, and every later
 * position is one entry of tenders. For example, three tenders give an item count of 5, and
 * position 4 binds tenders[2]. Each holder subscribes to the shared screens stream when bound,
 * keeps the latest screen, and sends that screen's workflow a SeparateTenderEvent from its
 * listeners. The subscription is disposed on rebind and on recycle.
 */
package com.squareup.tenderpayment.separatetender

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.money.MoneyLocaleHelper
import com.squareup.noho.NohoEditText
import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.EmptyTextWatcher
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.findById
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import shadow.com.squareup.workflow.legacy.Screen

/**
 * The split tender list: the custom amount row (amount field and its done button), the even
 * splits row (two, three or four equal payments, or a custom number of them), then one row per
 * tender already taken, which the seller taps to cancel that tender.
 */
class SeparateTenderAdapter(
  private val screens: Observable<Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>>,
  private val moneyFormatter: Formatter<Money>,
  private val moneyLocaleHelper: MoneyLocaleHelper,
  private val res: Res,
  private val currencyCode: CurrencyCode
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Every assignment redraws the whole list, so each row rebinds and subscribes again.
   */
  var tenders: List<BaseTender> = emptyList()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  /**
   * FIRST_TENDER_ROW equals the number of fixed rows, so an empty list still shows 2 rows.
   */
  override fun getItemCount(): Int = FIRST_TENDER_ROW + tenders.size

  /**
   * The row constants double as view types. Every tender row shares one type, so completed rows
   * recycle only among themselves.
   */
  override fun getItemViewType(position: Int): Int = when (position) {
    CUSTOM_AMOUNT_ROW -> CUSTOM_AMOUNT_ROW
    EVEN_SPLITS_ROW -> EVEN_SPLITS_ROW
    else -> FIRST_TENDER_ROW
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      CUSTOM_AMOUNT_ROW -> CustomAmountRowViewHolder(
          inflater.inflate(R.layout.split_tender_custom_amount_row, parent, false)
      )
      EVEN_SPLITS_ROW -> EvenSplitsTenderRowViewHolder(
          inflater.inflate(R.layout.split_tender_even_splits_row, parent, false)
      )
      else -> CompletedTenderRowViewHolder(
          inflater.inflate(R.layout.split_tender_completed_tender_row, parent, false)
      )
    }
  }

  /**
   * Subtracting FIRST_TENDER_ROW maps a list position to its tender: position 2 is tenders[0].
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is CustomAmountRowViewHolder -> holder.bind()
      is EvenSplitsTenderRowViewHolder -> holder.bind()
      is CompletedTenderRowViewHolder -> holder.bind(tenders[position - FIRST_TENDER_ROW])
    }
  }

  /**
   * This stops a holder waiting in the recycler pool from still reacting to screens.
   */
  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    if (holder is Subscribing) holder.unsubscribe()
  }

  /**
   * This lets onViewRecycled dispose any holder's subscription without checking which row it is.
   */
  private interface Subscribing {
    fun unsubscribe()
  }

  /** The amount the next tender takes, and the button that takes it. */
  inner class CustomAmountRowViewHolder(view: View) : RecyclerView.ViewHolder(view), Subscribing {
    private val amount: NohoEditText = view.findById(R.id.split_tender_custom_amount)
    private val done: Button = view.findById(R.id.split_tender_custom_amount_done)
    private var subscription: Disposable? = null
    /**
     * This stays null until the first screen arrives. Until then the listeners send nothing.
     */
    private var workflowScreen: Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>? = null

    init {
      moneyLocaleHelper.configure(amount)
      // Empty or unreadable text counts as zero in the given currency. An event goes out only when
      // the amount differs from the screen's amountEntered.
      amount.addTextChangedListener(object : EmptyTextWatcher() {
        override fun afterTextChanged(s: android.text.Editable) {
          val money = moneyLocaleHelper.extractMoney(s) ?: Money(0L, currencyCode)
          workflowScreen?.let { screen ->
            if (money != screen.data.amountEntered) {
              screen.workflow.sendEvent(SeparateTenderEvent.CustomAmountChanged(money))
            }
          }
        }
      })
      done.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          workflowScreen?.workflow?.sendEvent(SeparateTenderEvent.CustomAmountDoneSelected)
        }
      })
    }

    /**
     * Disposing first keeps a rebound holder to a single subscription.
     */
    fun bind() {
      unsubscribe()
      subscription = screens.subscribe { screen ->
        workflowScreen = screen
        done.isEnabled = screen.data.isDoneEnabled
        // The done label names what would be left to pay after the entered amount.
        done.text = res.phrase(R.string.split_tender_custom_amount_remaining)
            .put("amount", moneyFormatter.format(screen.data.amountRemainingAfterAmountEntered))
            .format()
      }
    }

    override fun unsubscribe() {
      subscription?.dispose()
      subscription = null
    }
  }

  /** Two, three or four equal payments (as many as the bill allows), or a custom number. */
  inner class EvenSplitsTenderRowViewHolder(view: View) : RecyclerView.ViewHolder(view), Subscribing {
    private val two: TextView = view.findById(R.id.split_tender_even_split_two)
    private val three: TextView = view.findById(R.id.split_tender_even_split_three)
    private val four: TextView = view.findById(R.id.split_tender_even_split_four)
    private val custom: TextView = view.findById(R.id.split_tender_even_split_custom)
    private var subscription: Disposable? = null
    private var workflowScreen: Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>? = null

    init {
      two.setOnClickListener(SplitTwoClickListener(this))
      three.setOnClickListener(SplitThreeClickListener(this))
      four.setOnClickListener(SplitFourClickListener(this))
      custom.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          workflowScreen?.workflow?.sendEvent(SeparateTenderEvent.CustomSplitSelected)
        }
      })
    }

    fun bind() {
      unsubscribe()
      subscription = screens.subscribe { screen ->
        workflowScreen = screen
        // Each button needs at least its number of splits. For example, a maxSplits of 3 enables
        // two, three and custom, but not four. Custom, like two, needs at least 2.
        two.isEnabled = screen.data.maxSplits >= 2
        three.isEnabled = screen.data.maxSplits >= 3
        four.isEnabled = screen.data.maxSplits >= 4
        custom.isEnabled = screen.data.maxSplits >= 2
      }
    }

    /** Splits the remaining amount into [numberOfSplits] equal payments. */
    fun split(numberOfSplits: Long) {
      // Before the first screen arrives, a split tap sends nothing.
      workflowScreen?.workflow?.sendEvent(SeparateTenderEvent.EvenSplitSelected(numberOfSplits))
    }

    override fun unsubscribe() {
      subscription?.dispose()
      subscription = null
    }
  }

  /** A tender already taken: its amount and kind; tapping it asks to cancel it. */
  inner class CompletedTenderRowViewHolder(view: View) : RecyclerView.ViewHolder(view), Subscribing {
    private val amount: TextView = view.findById(R.id.split_tender_completed_amount)
    private val description: TextView = view.findById(R.id.split_tender_completed_description)
    private var subscription: Disposable? = null

    /**
     * Amount and description come straight from the tender. The click listener is set inside the
     * subscription, so each new screen replaces it and a tap reaches that screen's workflow.
     */
    fun bind(tender: BaseTender) {
      amount.text = moneyFormatter.format(tender.amount)
      description.text = tender.shortTenderMessage
      unsubscribe()
      subscription = screens.subscribe { screen ->
        itemView.setOnClickListener(object : DebouncedOnClickListener() {
          override fun doClick(view: View) {
            screen.workflow.sendEvent(SeparateTenderEvent.TenderToCancelSelected(tender))
          }
        })
      }
    }

    override fun unsubscribe() {
      subscription?.dispose()
      subscription = null
    }
  }

  /**
   * These are the positions of the fixed rows and also the view types.
   */
  private companion object {
    const val CUSTOM_AMOUNT_ROW = 0
    const val EVEN_SPLITS_ROW = 1
    const val FIRST_TENDER_ROW = 2
  }
}
