/*
 * EnumControl that joins the TCompoundControl hierarchy by delegating commit and parent handling
 * to a TControlController. The constructor creates the controller after calling the superclass
 * with a null type, values and initial value.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.EnumControl;

public class TEnumControl
extends EnumControl
implements TControllable
{
	private TControlController 	m_controller;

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



	protected TEnumControl()
	{
		super(null, null, null);
		m_controller = new TControlController();
	}
}



/*** TEnumControl.java ***/
