/*
 * Three outpost kinds in declaration order: Main, ResourceOutpost, ForwardOutpost.
 */
package com.prideto.rts.game.transport;

public enum OutpostType {
	Main , 
	ResourceOutpost ,
	ForwardOutpost;
}
