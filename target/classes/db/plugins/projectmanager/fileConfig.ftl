<#-- Renders the root map of ConfigFileManager.createTmpFile into mx.scratch, the project description the converter reads. -->
<#macro group g><Group name="${g.name}"><#list g.sourceFilesNameList![] as f><File>${f}</File></#list><#list g.subGroups![] as s><@group s/></#list></Group>
</#macro>
<#macro entries tag values><#list values![] as v><${tag}>${v}</${tag}>
</#list></#macro>
<?xml version="1.0" encoding="UTF-8"?>
<Project>
<ProjectName>${projectName}</ProjectName>
<Configuration>${Configuration}</Configuration>
<Toolchain>${ide}</Toolchain>
<Family>${family}</Family>
<UnderRoot>${underRoot!"false"}</UnderRoot>
<HeapSize>${HeapSize}</HeapSize>
<StackSize>${StackSize}</StackSize>
<Sources>
<@entries "File" mxSourceFilesNameList/>
</Sources>
<Groups>
<#if HALGroup??><@group HALGroup/></#if>
<#if UtilitiesGroup??><@group UtilitiesGroup/></#if>
<#list groups![] as g><@group g/></#list>
<#list ApplicationGroups![] as g><@group g/></#list>
<#list externalGroups![] as g><@group g/></#list>
<#list bspComponentGroups![] as g><@group g/></#list>
</Groups>
<Includes>
<@entries "Path" mxIncludePaths/>
<@entries "Path" halIncludePaths/>
</Includes>
<Defines>
<@entries "Define" CdefinesList/>
</Defines>
<SourceFilesToRemove>
<@entries "File" SourceFilesToRemove/>
</SourceFilesToRemove>
<IncludePathsToRemove>
<@entries "Path" IncludePathsToRemove/>
</IncludePathsToRemove>
<DefinesToRemove>
<@entries "Define" cDefineToRemove/>
</DefinesToRemove>
</Project>
