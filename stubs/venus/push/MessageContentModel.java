/*
 * Stand-in for the host's push message model venus.push.MessageContentModel. The plug-in names it only
 * to tell its parse errors apart from those of other types.
 */
package venus.push;

public class MessageContentModel {
}
