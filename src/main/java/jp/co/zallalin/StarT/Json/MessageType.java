/*
 * Message codes are these constants' ordinals, so reordering them changes the values sent.
 */
package jp.co.zallalin.StarT.Json;

public enum MessageType
{
	STR_GOTOMAIN
	, STR_UPDATEONLINE
	, STR_HANDLE
	, STR_DEBUG
	, STR_INFO
	, STR_ERROR
	, CLI_STOP
	, CLI_RESTART
	, QUIT
}
