/*
 * CompoundControl that can itself be nested: its commit goes through a TControlController to its
 * own parent, so commits climb through every enclosing compound. The constructor passes a null
 * type and a null member array.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.CompoundControl;

public class TCompoundControl
extends CompoundControl
implements TControllable
{
	private TControlController m_controller = new TControlController();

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

	protected TCompoundControl()
	{
		super(null, null);
	}
}



/*** TCompoundControl.java ***/
