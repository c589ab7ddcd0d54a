/*
 * FloatControl that joins the TCompoundControl hierarchy through a TControlController. The
 * constructor passes a null type, zero minimum, maximum, precision, update period and initial
 * value, and null units, then creates the controller.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.FloatControl;

public class TFloatControl
extends FloatControl
implements TControllable
{
	private TControlController	m_controller;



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

	protected TFloatControl()
	{
		super(null,
                      0.0F, 0.0F, 0.0F, 0, 0.0F, null);
		m_controller = new TControlController();
	}
}



/*** TFloatControl.java ***/
