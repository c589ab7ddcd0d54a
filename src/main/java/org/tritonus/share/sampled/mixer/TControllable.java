package org.tritonus.share.sampled.mixer;

/*	A small interface for Java Sound Controls.
 *	It makes sure that an object can return its
 *	enclosing TCompoundControl, that a TCompoundControl
 *	can be set on an object, and that there is a "commit"
 *	operation that propagates a "changed" state in child
 *	controls to the enclosing TCompoundControl.
 */
public interface TControllable
{
	/**
	 * Called after a change so the change reaches the enclosing compound control; a control with
	 * no parent stops here.
	 */
	void commit();
	/**
	 * Returns null when this control is not inside a compound control.
	 */
	TCompoundControl getParentControl();
	void setParentControl(TCompoundControl control);
}
