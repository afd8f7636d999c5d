/*
 * Shows a flat list of PDRowItemModel rows in a RecyclerView, picking one of four data-binding row
 * layouts from each row's type string. getItemViewType maps the string to a view-type constant.
 * onCreateViewHolder inflates the matching layout. onBindViewHolder works out the same constant
 * again and casts the holder to the matching class before calling its bind. Each bind puts the
 * model into the binding's dataModel variable and sets fonts from the shared FontUtil. It then
 * sets visibility, clickability, margins or underline, and runs executePendingBindings so the
 * bound values are applied at once.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.policydetails

import android.graphics.Paint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralalix.sureifylib.BR
import com.dralalix.sureifylib.databinding.AdapterPolicyDetailRow01Binding
import com.dralalix.sureifylib.databinding.AdapterPolicyDetailRow02Binding
import com.dralalix.sureifylib.databinding.AdapterPolicyDetailRow03Binding
import com.dralalix.sureifylib.databinding.AdapterViewDisclosuresBinding
import com.dralalix.sureifylib.fonts.FontUtil

class PDActivityRecyclerAdapter(itemList: List<PDRowItemModel>, val fontUtil: FontUtil) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listItems: List<PDRowItemModel>
    /**
     * View-type constants. VIEW_LINK is the fallback for any type string that is not recognised,
     * and it is handled by the else branches in creation and binding.
     */
    private val VIEW_HEADING = 1
    private val VIEW_LIST = 2
    private val VIEW_LINK = 3
    private val VIEW_DISCLOSURE = 4

    init {
        this.listItems = itemList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The else branch takes VIEW_LINK and any other value, so an unknown viewType still yields
        // a ViewHolder3.
        val holder: RecyclerView.ViewHolder
        // create a new view
        if (viewType == VIEW_HEADING) {
            // create a new view
            val binding1 = AdapterPolicyDetailRow01Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ViewHolder1(binding1)
        } else if (viewType == VIEW_LIST) {
            // create a new view
            val binding2 = AdapterPolicyDetailRow02Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ViewHolder2(binding2)
        } else if (viewType == VIEW_DISCLOSURE) {
            // create a new view
            val binding4 = AdapterViewDisclosuresBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ViewHolder4(binding4)
        } else {
            // create a new view
            val binding3 = AdapterPolicyDetailRow03Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ViewHolder3(binding3)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // "address" rows share the list layout with "list" rows. Matching is case-sensitive, so
        // "Heading" falls through to VIEW_LINK.
        return when (listItems[position].type) {
            "heading" -> VIEW_HEADING
            "list" -> VIEW_LIST
            "address" -> VIEW_LIST
            "view_disclosures" -> VIEW_DISCLOSURE
            else -> VIEW_LINK
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below only hold because this recomputed type matches the one
        // onCreateViewHolder received for this position.
        val type = getItemViewType(position)
        if (type == VIEW_HEADING) {
            val viewHolder = holder as ViewHolder1
            viewHolder.bind(listItems[position], fontUtil)
        } else if (type == VIEW_LIST) {
            val viewHolder = holder as ViewHolder2
            viewHolder.bind(listItems[position], fontUtil)
        } else if (type == VIEW_DISCLOSURE) {
            val viewHolder = holder as ViewHolder4
            viewHolder.bind(listItems[position], fontUtil)
        } else {
            val viewHolder = holder as ViewHolder3
            viewHolder.bind(listItems[position], fontUtil)
        }
    }

    class ViewHolder1(val binding: AdapterPolicyDetailRow01Binding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * On API 28 and above the title is flagged as an accessibility heading. On older versions
         * " heading" is appended to its content description so screen readers still announce the
         * role.
         */
        fun bind(item: Any, fontUtil: FontUtil) {
            binding.setVariable(BR.dataModel, item)
            binding.policyDetailRowHeadingTV.typeface = fontUtil.appBoldFont
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.policyDetailRowHeadingTV.isAccessibilityHeading = true
            } else
                binding.policyDetailRowHeadingTV.contentDescription =
                    (item as PDRowItemModel).heading + " heading"
            binding.executePendingBindings()
        }
    }

    class ViewHolder2(val binding: AdapterPolicyDetailRow02Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Any, fontUtil: FontUtil) {
            binding.setVariable(BR.dataModel, item)
            binding.policyDetailRowTitleTV.typeface = fontUtil.appRegularFont
            binding.policyDetailRowValueTV.typeface = fontUtil.appRegularFont
            val model = item as PDRowItemModel
            // Both branches set visibility explicitly, because recycled holders keep the state of
            // the previous row.
            if (model.hasLine)
                binding.policyDetailRowLineView.visibility = View.VISIBLE
            else
                binding.policyDetailRowLineView.visibility = View.GONE
            // Address rows always get the arrow and are clickable, even when hasArrow is false.
            // Other rows depend on hasArrow alone.
            if (model.type.equals("address", ignoreCase = true) || model.hasArrow) {
                binding.root.isClickable = true
                binding.policyDetailRowLinkArrowIV.visibility = View.VISIBLE
            } else {
                binding.root.isClickable = false
                binding.policyDetailRowLinkArrowIV.visibility = View.GONE
            }
            binding.executePendingBindings()
        }
    }

    class ViewHolder3(val binding: AdapterPolicyDetailRow03Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Any, fontUtil: FontUtil) {
            binding.root.isClickable = true
            val model = item as PDRowItemModel
            // The cast to RecyclerView.LayoutParams works only while the card view is the row's
            // root view inside the RecyclerView.
            val params = binding.policyDetailRowCardView.layoutParams as RecyclerView.LayoutParams
            // Every key except "beneficiaries" gets a 24 px top margin. For example
            // "Beneficiaries" matches when case is ignored, so it gets no margin.
            if (!model.key.equals(
                    "beneficiaries",
                    ignoreCase = true
                )
            ) params.setMargins(0, 24, 0, 0)
            else params.setMargins(0, 0, 0, 0)
            binding.policyDetailRowCardView.layoutParams = params
            binding.setVariable(BR.dataModel, item)
            binding.policyDetailRowTitleTV.typeface = fontUtil.appRegularFont
            binding.executePendingBindings()
        }
    }

    class ViewHolder4(val binding: AdapterViewDisclosuresBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Any, fontUtil: FontUtil) {
            binding.root.isClickable = true
            binding.setVariable(BR.dataModel, item)
            binding.policyDetailsViewDisclosuresTV.typeface = fontUtil.appBoldFont
            // OR-ing adds the underline while keeping the existing paint flags, so binding the
            // same holder again changes nothing further.
            binding.policyDetailsViewDisclosuresTV.paintFlags =
                binding.policyDetailsViewDisclosuresTV.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.executePendingBindings()
        }
    }
}
