/*
 * BooleanControl that can sit inside a TCompoundControl: commit and the parent getter and setter
 * all go to a TControlController, which passes commit on to the parent. The constructor gives a
 * null type and false as the initial value.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.BooleanControl;

public class TBooleanControl
extends BooleanControl
implements TControllable
{
	private TControlController 	m_controller = new TControlController();

	/**
	 *	Propagating control for TCompoundControls.
	 */
	@Override
	public void commit()
	{
		m_controller.commit();
	}

	@Override
	public TCompoundControl getParentControl()
	{
		return m_controller.getParentControl();
	}

	@Override
	public void setParentControl(TCompoundControl parentControl)
	{
		m_controller.setParentControl(parentControl);
	}



	protected TBooleanControl()
	{
		super(null, false);
	}
}



/*** TBooleanControl.java ***/
