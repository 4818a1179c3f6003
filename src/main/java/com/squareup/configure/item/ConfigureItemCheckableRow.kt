/*
 * Wraps a single child view with id checkable_row, which must be either a NohoSelectable or a
 * NohoCheckableRow, and exposes one API for checked state, id, label, value, enabled state,
 * animation and click handling. onFinishInflate inspects the child's type and stores a matching
 * private adapter. Every other public method delegates to that adapter, so none may run before
 * inflation finishes. The abstract adapter forwards checked state, animation and clicks straight
 * to the child, while each subclass maps the property accessors and single-select mode onto its
 * own widget type.
 */
package com.squareup.configure.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.LinearLayout
import com.squareup.noho.CheckType
import com.squareup.noho.NohoCheckableRow
import com.squareup.noho.NohoSelectable
import com.squareup.sdk.reader.api.R

/**
 * Wrapper around [NohoCheckableRow] to support [NohoSelectable] for items
 */
class ConfigureItemCheckableRow @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), Checkable {

  /**
   * Assigned only in onFinishInflate; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var adapter: ConfigureItemCheckableRowAdapter

  override fun onFinishInflate() {
    super.onFinishInflate()

    // NohoSelectable is tested first, so a child matching both types gets a SelectableRow.
    when (val checkableRow = findViewById<View>(R.id.checkable_row)) {
      is NohoSelectable -> adapter = SelectableRow(checkableRow)
      is NohoCheckableRow -> adapter = CheckableRow(checkableRow)
      else -> {
        // A missing child makes findViewById return null, which also ends up here, so inflation
        // fails for both a missing child and a wrong type.
        throw IllegalArgumentException("Expected one of NohoSelectable or NohoCheckableRow")
      }
    }
  }

  fun setSingleSelect(isSingleSelect: Boolean) {
    adapter.setSingleSelect(isSingleSelect)
  }

  /**
   * This is the child's view id, not the id of this LinearLayout.
   */
  fun getRowId() = adapter.rowId

  fun setRowId(id: Int) {
    adapter.rowId = id
  }

  fun getLabel(): String = adapter.label

  fun setLabel(label: String) {
    adapter.label = label
  }

  fun getValue(): String? = adapter.value

  fun setValue(value: String?) {
    adapter.value = value
  }

  override fun isChecked() = adapter.isChecked

  override fun toggle() {
    adapter.toggle()
  }

  override fun setChecked(checked: Boolean) {
    adapter.isChecked = checked
  }

  /**
   * The animation is started on the child only, not on this wrapper layout.
   */
  override fun startAnimation(animation: Animation?) {
    adapter.startAnimation(animation)
  }

  /**
   * The listener is installed on the child view rather than on this layout.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    adapter.setOnClickListener(l)
  }

  fun getChildEnabled(): Boolean = adapter.isEnabled

  fun setChildEnabled(enabled: Boolean) {
    adapter.isEnabled = enabled
  }

  /**
   * The same child is passed twice, once typed as View for animation and clicks and once as
   * Checkable for checked state.
   */
  private abstract class ConfigureItemCheckableRowAdapter(
    private val view: View,
    private val checkable: Checkable
  ) : Checkable {

    abstract fun setSingleSelect(isSingleSelect: Boolean)

    abstract var rowId: Int

    abstract var label: String

    abstract var value: String?

    abstract var isEnabled: Boolean

    override fun isChecked() = checkable.isChecked

    override fun toggle() {
      checkable.toggle()
    }

    override fun setChecked(checked: Boolean) {
      checkable.isChecked = checked
    }

    fun startAnimation(animation: Animation?) {
      view.startAnimation(animation)
    }

    fun setOnClickListener(l: View.OnClickListener?) {
      view.setOnClickListener(l)
    }
  }

  private class SelectableRow(
    private val nohoSelectable: NohoSelectable
  ) : ConfigureItemCheckableRowAdapter(nohoSelectable, nohoSelectable) {
    /**
     * NohoSelectable has no radio or checkbox mode here, so the request is ignored.
     */
    override fun setSingleSelect(isSingleSelect: Boolean) {
      // no-op
    }

    override var rowId: Int
      get() = nohoSelectable.id
      set(value) {
        nohoSelectable.id = value
      }

    override var label: String
      get() = nohoSelectable.label
      set(value) {
        nohoSelectable.label = value
      }

    override var value: String?
      get() = nohoSelectable.value
      set(value) {
        nohoSelectable.value = value
      }

    override var isEnabled: Boolean
      get() = nohoSelectable.isEnabled
      set(value) {
        nohoSelectable.isEnabled = value
      }
  }

  private class CheckableRow(
    private val nohoCheckableRow: NohoCheckableRow
  ) : ConfigureItemCheckableRowAdapter(nohoCheckableRow, nohoCheckableRow) {
    override fun setSingleSelect(isSingleSelect: Boolean) {
      // For example, true shows a radio-style check and false shows a checkbox.
      nohoCheckableRow.type = if (isSingleSelect) CheckType.RADIO else CheckType.CHECK
    }

    override var rowId: Int
      get() = nohoCheckableRow.id
      set(value) {
        nohoCheckableRow.id = value
      }

    override var label: String
      get() = "${nohoCheckableRow.label}"
      set(value) {
        nohoCheckableRow.label = value
      }

    override var value: String?
      get() = nohoCheckableRow.value?.toString()
      set(value) {
        nohoCheckableRow.value = value
      }

    override var isEnabled: Boolean
      get() = nohoCheckableRow.isEnabled
      set(value) {
        nohoCheckableRow.isEnabled = value
      }
  }
}
