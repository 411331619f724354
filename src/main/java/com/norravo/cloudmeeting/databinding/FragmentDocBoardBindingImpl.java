/*
 * Concrete binding for the document board layout: it finds each view once at construction and
 * hands the views to the parent constructor. sViewsWithIds maps view ids to slots. mapBindings
 * walks the inflated tree, putting the root in slot 0 and each listed view in its numbered slot
 * from 1 to 32. The layout declares no binding variables and observes no fields, so the dirty-flag
 * methods only record whether a rebind is pending, and executeBindings just clears that record.
 */
package com.norravo.cloudmeeting.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cloudroom.SMAJMeeting.R;

public class FragmentDocBoardBindingImpl extends FragmentDocBoardBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers put here must match the indices the private constructor reads. An id that
     * is absent from the inflated tree leaves its slot null.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llWaterMark, 1);
        sViewsWithIds.put(R.id.rvDoc, 2);
        sViewsWithIds.put(R.id.docFloatOption, 3);
        // These ids come from com.norravo.cloudmeeting.R while the rest use
        // com.cloudroom.SMAJMeeting.R. Both must resolve to the ids the inflated layout actually
        // contains.
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.prevMarkPage, 4);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.nextMarkPage, 5);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.savePDF, 6);
        // The ids dmb_mark and tv_doc_preparing use underscores while their fields use camelCase;
        // only the slot number connects each id to its field.
        sViewsWithIds.put(R.id.dmb_mark, 7);
        sViewsWithIds.put(R.id.dmbViewMark, 8);
        sViewsWithIds.put(R.id.groupArrowHorizon, 9);
        sViewsWithIds.put(R.id.groupArrowHorizonRight, 10);
        sViewsWithIds.put(R.id.ivRightUp, 11);
        sViewsWithIds.put(R.id.ivRightDown, 12);
        sViewsWithIds.put(R.id.ivLeftUp, 13);
        sViewsWithIds.put(R.id.ivLeftDown, 14);
        sViewsWithIds.put(R.id.groupArrowVertical, 15);
        sViewsWithIds.put(R.id.ivPPTLeft, 16);
        sViewsWithIds.put(R.id.ivPPTRight, 17);
        sViewsWithIds.put(R.id.exitWb2, 18);
        sViewsWithIds.put(R.id.llMarkTop, 19);
        sViewsWithIds.put(R.id.ivReset, 20);
        sViewsWithIds.put(R.id.ivRedo, 21);
        sViewsWithIds.put(R.id.shareTitle, 22);
        sViewsWithIds.put(R.id.exitWb, 23);
        sViewsWithIds.put(R.id.llMarkBottom, 24);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.markClose, 25);
        sViewsWithIds.put(R.id.ivPen, 26);
        sViewsWithIds.put(R.id.ivFlPen, 27);
        sViewsWithIds.put(R.id.ivEraser, 28);
        sViewsWithIds.put(R.id.ivReset2, 29);
        sViewsWithIds.put(R.id.ivRedo2, 30);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.ivMarkMore, 31);
        sViewsWithIds.put(R.id.tv_doc_preparing, 32);
    }

    public FragmentDocBoardBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the size of the binding array: slot 0 for the root plus the 32 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentDocBoardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed in the parent's alphabetical field order, so the slot indices jump
        // around. For example, dmbMark comes first and reads slot 7, while mRoot reads slot 0.
        super(bindingComponent, root, 0
            , (com.norravo.ui_controls.ImgTextView) bindings[7]
            , (com.norravo.ui_controls.ImgTextView) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (com.norravo.ui_controls.ImgTextView) bindings[28]
            , (com.norravo.ui_controls.ImgTextView) bindings[27]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (com.norravo.ui_controls.ImgTextView) bindings[31]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (com.norravo.ui_controls.ImgTextView) bindings[26]
            , (com.norravo.ui_controls.ImgTextView) bindings[21]
            , (com.norravo.ui_controls.ImgTextView) bindings[30]
            , (com.norravo.ui_controls.ImgTextView) bindings[20]
            , (com.norravo.ui_controls.ImgTextView) bindings[29]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.norravo.ui_controls.ImgTextView) bindings[25]
            , (com.norravo.ui_controls.ImgTextView) bindings[5]
            , (com.norravo.ui_controls.ImgTextView) bindings[4]
            , (com.norravo.meeting.kwhiteboard.CustomRecycleview) bindings[2]
            , (com.norravo.ui_controls.ImgTextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[32]
            );
        // Clears the tag the inflated root carried, then setRootTag attaches this binding to root
        // so a later bind on the same view can find it.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with a single bit; the lock keeps invalidation
                // and executeBindings from racing on mDirtyFlags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any dirty bit remains set, so it stays true from construction until
        // executeBindings first runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The local field count is 0, so no observed object exists and no change ever triggers a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole job here: the layout has no expressions, so nothing
            // is written to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
