<#-- ZML attributes from a map of params: strings, numbers and booleans, XML-escaped; others are left out. -->
<#macro attrs params><#list params as k, v><#if v?? && (v?is_string || v?is_number || v?is_boolean)> ${k}="${StringEscapeUtils.escapeXml10(v?is_string?then(v, v?c))}"</#if></#list></#macro>
