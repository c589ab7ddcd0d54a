package app.message;

import tv.athena.core.sly.SlyMessage;

/**
 * The setting menu of the record screen was shown.
 */
public class NewSettingShowEvent implements SlyMessage {
}
