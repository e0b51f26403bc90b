#!/usr/bin/env bash
# Sets up the merge driver named in .gitattributes: not-yet-built.txt only shrinks, so a merge keeps the lines both sides have.
git config merge.shrink.name "keep the lines that both sides still have"
git config merge.shrink.driver 'grep -Fxf %B %A > %A.tmp; mv %A.tmp %A'
